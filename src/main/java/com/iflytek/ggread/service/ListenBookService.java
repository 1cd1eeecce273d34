/*
 * Reads a book chapter aloud as a background service, one sentence at a time, through the shared
 * TTS helper, and saves the listening position to history as it goes. Callers start it with the
 * static start method. It then takes commands such as speed, voice, pause, resume, stop and
 * chapter jumps over local broadcasts, and it pauses for phone calls and noisy-audio events. TTS
 * callbacks drive the flow: onComplete moves to the next sentence or, at the chapter's end, asks
 * BookChapterPresenter for the next chapter, whose onLoadChapterSuccess restarts reading at its
 * first sentence. Playback state goes back out to the UI as local broadcasts, and the current
 * chapter is shared with GuGuApp.
 */
package com.iflytek.ggread.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.business.content.tts.SpeechParameter;
import com.iflytek.business.content.tts.TTSHelper;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.db.db_manager.ChapterCatalogManager;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.media.BookPlayerStateListener;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.presenter.BookChapterPresenter;
import com.iflytek.ggread.mvp.view.IBookChapterView;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.lab.util.Logging;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.setting.IflySetting;

import java.util.HashMap;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives TTS callbacks because onCreate registers it as the TTSHelper listener, and receives
 * chapter-load results as the view of its BookChapterPresenter.
 */
public class ListenBookService extends Service implements BookPlayerStateListener, IBookChapterView {
	static final String TAG = ListenBookService.class.getName();

	/**
	 * Set true by onStartCommand and onStart and false by onDestroy, so other classes can check
	 * whether the service is running without binding to it.
	 */
	public static boolean isStarted;
	private static final int MSG_SHOW_PLAYER_LOADING = 10;

	/**
	 * The loading broadcast goes out only if nothing removes the message within this one second:
	 * onStart, onResume, onDestroy and a final onError each remove it.
	 */
	private static final int DELAY_SHOW_PLAYER_LOADING = 1 * 1000;

	/**
	 * Static, so the last sentence outlives the service instance; a RESUME command arriving when
	 * no chapter is set replays it through start(Sentence).
	 */
	public static Sentence sentence;
	public static Host host;
	/**
	 * Null until start(Sentence) or a chapter jump sets it; onStartCommand uses null to spot the
	 * first start of this instance.
	 */
	Chapter chapter;
	TTSHelper ttsHelper;
	private GuGuBook book;
	/**
	 * Zero means no error window is open; onError fills it with the time of the first failure, and
	 * onStart, RETRY and RESUME set it back to zero.
	 */
	long lastErrorTimestamp;
	/**
	 * Sent with the no-next-chapter broadcast so receivers can tell a user skip (true) from
	 * reaching the end of a chapter (false).
	 */
	boolean nextChapterFromUser;
	/**
	 * Set by a user pause, an outgoing call or noisy audio, and checked when a call goes idle so
	 * that only a call-caused pause resumes by itself.
	 */
	boolean isMinePause = false;
	private ChapterCatalogManager chapterCatalogManager;
	private AudioCatalogManager audioCatalogManager;
	private BookChapterPresenter presenter;
	/**
	 * Holds the word index last broadcast, so onPlayProgress sends an update only when the index
	 * changes.
	 */
	private int sentenceProgressIndex;

	/**
	 * True again on every start command and false once speakNext moves on; it is sent with each
	 * CHANGE_SENTENCE broadcast.
	 */
	private boolean isFirstSentence = true;

	/**
	 * Set when a chapter ends while timerType is 1; the next RESUME then moves to the next chapter
	 * rather than resuming the finished sentence.
	 */
	boolean isTimerPause = false;

	private PhoneStateListener phoneStateListener;

	/**
	 * The extra keys "book", "sentence" and "forcePlay" must match what onStartCommand reads;
	 * startService creates the service first if it is not running.
	 */
	public static void start(Context context, GuGuBook book, Sentence sen, boolean forceReplay) {
		Logging.d(TAG, "start TTS listen service");
		Intent intent = new Intent(context, ListenBookService.class);
		intent.putExtra("book", book);
		intent.putExtra("sentence", sen);
		intent.putExtra("forcePlay", forceReplay);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Logging.d(TAG, "stop TTS listen service");
		context.stopService(new Intent(context, ListenBookService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logging.d(TAG, "onLowMemory");
	}

	@Override
	public void onCreate() {
		Logging.d(TAG, "onCreate");
		super.onCreate();

		ttsHelper = TTSHelper.getInstance(this);
		ttsHelper.setTTSListener(this);

		// Registers the command receiver and the system receiver; onDestroy unregisters both.
		registerReceiver();

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// When a call starts ringing, playback pauses. When the call goes idle, it resumes unless
		// isMinePause marks a pause that came from elsewhere. Other states, such as off-hook, do
		// nothing here; outgoing calls are handled by headsetPlugReceiver.
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					if (ttsHelper != null) {
						if (!isMinePause) {
							ttsHelper.resume();
						}
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					ttsHelper.pause();
					break;
				default:
					break;
				}
				super.onCallStateChanged(state, incomingNumber);
			}

		};
		// Stays registered until onDestroy swaps in LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logging.d(TAG, "onStartCommand");
		// A null intent gives no book or sentence, so the method returns before touching any
		// state.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		DataCollection.audioPlay = false;
		DataCollection.collectBegin("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");

		isFirstSentence = true;

		book = (GuGuBook) intent.getSerializableExtra("book");

		try {
			DataCollection.collectPlay();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Sentence sen = (Sentence) intent.getSerializableExtra("sentence");
		boolean forcePlay = intent.getBooleanExtra("forcePlay", false);

		// Without forcePlay, nothing plays; only the first-start branch stores the sentence. With
		// forcePlay, a new chapter always restarts playback, while the same chapter restarts only
		// when the TTS is not already playing, so a running read is not cut off.
		if (chapter == null) { // first time start this service
			sentence = sen;

			if (forcePlay) {
				start(sen);
			}
		} else if (GuGuApp.getChapter() == null || GuGuApp.getChapter().equals(chapter)) { // same
																							// chapter
			if (forcePlay) {
				if (!ttsHelper.isPlaying()) {
					start(sen);
				}
			}
		} else { // different book or chapter
			if (forcePlay) {
				start(sen);
			}
		}

		isStarted = true;

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles only MSG_SHOW_PLAYER_LOADING, which tells the UI through a local broadcast that the
	 * player is preparing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_PLAYER_LOADING:
				Intent intentPlayerLoading = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PREPARE");
				LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intentPlayerLoading);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Takes the chapter from GuGuApp, bookmarks the offset of the sentence's first word, speaks
	 * the sentence and arms the delayed loading message. A null sentence updates only the chapter
	 * and the analytics event; a non-null sentence must have at least one word.
	 */
	final void start(Sentence sen) {
		chapter = GuGuApp.getChapter();
		sentence = sen;
		SpeechParameter sp = ttsHelper.getSp();
		onEventSpeakInfo();
		if (sentence != null) {
			final ReadTextWord wordOfIndex = sentence.getWords().get(0);
			savePosition(wordOfIndex.offset);
			ttsHelper.play(sentence.getContent());
			handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER_LOADING, DELAY_SHOW_PLAYER_LOADING);
		}
	}

	@Override
	public void onDestroy() {
		Logging.d(TAG, "onDestroy");
		// The listening-time analytics event is closed only if audio was playing and the book is
		// not being changed.
		if (ConstantConfigs.isPlaying) {
			if (!DataCollection.isChangeBook) {
				DataCollection.collectEnd("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
			}
		}
		ttsHelper.onDestroy();
		ConstantConfigs.isPlaying = false;
		Intent isPlaying = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		isPlaying.putExtra("isPlaying", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(isPlaying);
		LocalBroadcastManager.getInstance(ListenBookService.this).unregisterReceiver(receiver);
		unregisterReceiver(headsetPlugReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		handler.removeMessages(MSG_SHOW_PLAYER_LOADING);
		isStarted = false;
		super.onDestroy();
		// Clearing the shared chapter after teardown means a later start(Sentence) picks up
		// whatever chapter GuGuApp holds next.
		GuGuApp.setChapter(null);
		chapter = null;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SPEED":
				// Speed falls back to 50 when the extra is missing; if a sentence is playing, it
				// restarts from its beginning.
				int speed = intent.getIntExtra("speed", 50);
				ttsHelper.setSpeed(speed);
				onEventSpeakInfo();
				if (sentence != null && ttsHelper.isPlaying()) {
					ttsHelper.play(sentence.getContent());
				}
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_HOST":
				// This local variable hides the static host field, which this case leaves
				// unchanged.
				Host host = (Host) intent.getSerializableExtra("host");
				ttsHelper.setHost(host);
				onEventSpeakInfo();
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY":
				// Resetting the timestamp gives onError a fresh eight-second retry window for this
				// attempt.
				handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER_LOADING, DELAY_SHOW_PLAYER_LOADING);
				lastErrorTimestamp = 0;
				ttsHelper.start();
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE":
				ttsHelper.pause();
				isMinePause = true;
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME":
				// Checked in order: a timer pause moves to the next chapter, a missing chapter
				// restarts from the stored sentence, and otherwise the TTS resumes and the error
				// window resets.
				if (isTimerPause) {
					nextChapter();
					isTimerPause = false;
				} else if (chapter == null) {
					start(sentence);
				} else {
					isMinePause = false;
					ttsHelper.resume();
					lastErrorTimestamp = 0;
				}
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP":
				// stopSelf leads to onDestroy, which also clears the chapter; clearing it here
				// takes effect at once.
				ListenBookService.this.stopSelf();
				GuGuApp.setChapter(null);
				chapter = null;
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_PREVIOUS_CHAPTER":
				previousChapter();
				break;
			case "com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER":
				nextChapterFromUser = true;
				nextChapter();
				break;
			}
		}

	};

	@Override
	public void onStart() {
		ConstantConfigs.isPlaying = true;
		lastErrorTimestamp = 0;
		handler.removeMessages(MSG_SHOW_PLAYER_LOADING);
		isStarted = true;

		Intent changeSentence = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SENTENCE");
		changeSentence.putExtra("sentence", sentence);
		changeSentence.putExtra("isFirstSentence", isFirstSentence);
		LocalBroadcastManager.getInstance(this).sendBroadcast(changeSentence);
		Intent isPlaying = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		isPlaying.putExtra("isPlaying", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(isPlaying);
	}

	@Override
	public void onPause() {
		ConstantConfigs.isPlaying = false;
		Intent controlPause = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PAUSE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(controlPause);
		Intent isPlaying = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		isPlaying.putExtra("isPlaying", false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(isPlaying);
	};

	@Override
	public void onResume() {
		handler.removeMessages(MSG_SHOW_PLAYER_LOADING);
		Intent resumeIntent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER_RESUME");
		LocalBroadcastManager.getInstance(this).sendBroadcast(resumeIntent);
	};

	@Override
	public void onComplete() {
		Sentence nextSentence = ReadUtil.getNextSentence(chapter, sentence);
		if (nextSentence == null) {

			int timerType = PreferenceUtils.getInstance().getInt("timerType");
			if (timerType == 1) {
				PreferenceUtils.getInstance().putInt("timerType", 0);
				ListenBookService.this.onPause();
				isTimerPause = true;
			} else {
				nextChapterFromUser = false;
				IflytekConfigs.isTTsChapterEnd = true;
				nextChapter();
			}
		} else {
			IflytekConfigs.isTTsChapterEnd = false;
			speakNext();
		}
	}

	/**
	 * Moves to the next sentence and passes the text of the sentence after it to the speech
	 * parameters as the next text. It adds an optional pause, saves the bookmark, then speaks.
	 */
	private void speakNext() {
		sentence = ReadUtil.getNextSentence(chapter, sentence);
		if (sentence != null) {
			isFirstSentence = false;
			handler.sendEmptyMessageDelayed(MSG_SHOW_PLAYER_LOADING, DELAY_SHOW_PLAYER_LOADING);

			Sentence nextSentence = ReadUtil.getNextSentence(chapter, sentence);
			if (nextSentence != null) {
				SpeechParameter speechParameter = ttsHelper.getSp();

				if (speechParameter != null) {
					speechParameter.setNextText(nextSentence.getContent());
					ttsHelper.setSp(speechParameter);
				}

			}
			if ("xiaohong20".equals(ttsHelper.getHost().getVoiceName())) { // 小宏语音合成要实现句尾停顿效果
				// The online parameter "break_time" gives the pause in milliseconds; if it is
				// empty, or parsing fails and the exception is caught, there is no pause.
				String time = FlowerCollector.getOnlineParams(this, "break_time");
				if (!TextUtils.isEmpty(time)) {
					try {
						Thread.sleep(Integer.parseInt(time));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Sentences with no words are still spoken, but they do not move the bookmark.
			if (sentence.getWords() != null && !sentence.getWords().isEmpty()) {
				savePosition(sentence.getWords().get(0).offset);
			}
			ttsHelper.play(sentence.getContent());
		}
	}

	@Override
	public void onPlayProgress(int percent) {
		int preindex = sentenceProgressIndex;
		// The percent is mapped to a word index. For example, 20 words at 50% gives index 10. At
		// 100% the index is held at the last word.
		sentenceProgressIndex = Math.min((int) (sentence.getWords().size() * percent / 100.0f), sentence.getWords().size() - 1);
		// With 20 words, going from 52% to 54% gives index 10 both times, so no broadcast is sent.
		if (preindex != sentenceProgressIndex) {
			Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PROGRESS");
			intent.putExtra("readTextWord", sentence.getWords().get(sentenceProgressIndex));
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	};

	@Override
	public void onHost(Host host) {

	};

	@Override
	public void isPlaying(boolean isPlaying) {
		Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		intent.putExtra("isPlaying", isPlaying);
		LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intent);
	};

	/**
	 * This buffering callback and the prepare, stop, speed and time callbacks that follow are not
	 * used by this service.
	 */
	@Override
	public void onBuffering(int percent) {
	};

	@Override
	public void onBufferStart() {
	};

	@Override
	public void onBufferEnd() {
	};

	@Override
	public void onPrepare() {
	};

	@Override
	public void onStop() {
	};

	@Override
	public void onSpeed(int speed) {
	};

	@Override
	public void onPlayTime(int time) {

	};

	@Override
	public void onAllTime(int allTime) {
	};

	@Override
	public void getPlayTime(int timerType, int leftTime) {
		Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_TIMER");
		intent.putExtra("playTime", leftTime);
		intent.putExtra("type", timerType);
		LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intent);
	}

	@Override
	public void onError() {
		if (lastErrorTimestamp == 0) {
			lastErrorTimestamp = System.currentTimeMillis();
		}
		if ((System.currentTimeMillis() - lastErrorTimestamp) < 8000) {
			ttsHelper.start();
		} else {
			handler.removeMessages(MSG_SHOW_PLAYER_LOADING);
			Intent intentError = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_FAILED_AFTER_TRY_MANY_TIMES");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intentError);
		}
	}

	// 当前book的ID
	@Override
	public String getBookId() {
		return book.getContentID();
	}

	@Override
	public int getBookSource() {
		return book.getBookSource();
	}

	/**
	 * Both actions pause playback and set isMinePause, so the end of a phone call does not restart
	 * reading.
	 */
	private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final long startTime = System.currentTimeMillis();
			Logging.d(TAG, intent.getAction() + " " + startTime);
			switch (intent.getAction()) {
			case Intent.ACTION_NEW_OUTGOING_CALL:
				ttsHelper.pause();
				isMinePause = true;
				break;
			case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
				ttsHelper.pause();
				isMinePause = true;
				break;
			}
			Logging.d(TAG, intent.getAction() + " " + (System.currentTimeMillis() - startTime) + "ms");
		}

	};

	/**
	 * App commands go through LocalBroadcastManager and reach only this process, while the call
	 * and noisy-audio intents are system broadcasts and need a Context registration.
	 */
	private void registerReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SPEED");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_HOST");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_PREVIOUS_CHAPTER");
		commandFilter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER");
		LocalBroadcastManager.getInstance(ListenBookService.this).registerReceiver(receiver, commandFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(headsetPlugReceiver, filter);
	}

	/**
	 * Does nothing when no chapter is set. Otherwise it writes the chapter, offset and listen
	 * flags into the book, updates the matching history row by its database id or inserts a new
	 * one, and then also stores the book as an audio book.
	 */
	private void savePosition(int position) {
		if (chapter != null) {
			book.setItemType(2);
			book.setChapterIndex(chapter.getChapterIndex());
			book.setChapterName(chapter.getChapterName());
			book.setBookmarkOffset(position);
			book.setListen(true);
			book.setShelfShow("1");
			book.setReadType("2");
			book.setNextReadTime(System.currentTimeMillis());
			HistoryBookManager manager = HistoryBookManager.getInstance();
			GuGuBook bookFromDB = manager.getBookById(book.getContentID());
			if (bookFromDB != null) {
				manager.update(book, bookFromDB.getId());
			} else {
				manager.saveHistoryBook(book);
			}

			saveAudioBook(book);
		}
	}

	/**
	 * Say the chapter index is 5 while downloadSwitch[2] is on and read_chapter is 5: index 6 is
	 * over the limit, so only isTTsChapterEnd is set and the method returns without any broadcast.
	 * An exception from this check is printed, and the catalog lookup still goes ahead.
	 */
	final void nextChapter() {
		if (chapter == null) {
			chapter = GuGuApp.getChapter();
		}
		if (chapterCatalogManager == null) {
			chapterCatalogManager = ChapterCatalogManager.getInstance();
		}
		int nextChapterIndex = chapter.getChapterIndex() + 1;

		try {
			if (IflytekConfigs.downloadSwitch[2]) {
				if (nextChapterIndex > IflytekConfigs.read_chapter) {
					IflytekConfigs.isTTsChapterEnd = true;
					return;
				} else {
					IflytekConfigs.isTTsChapterEnd = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String idStr = book.getContentID();
		String chapterIndex = String.valueOf(nextChapterIndex);
		// The catalog is looked up by book id and the chapter index as a string; only the first
		// match is used.
		List<Chapter> list = chapterCatalogManager.getCatalogByBookIdAndChapterId(idStr, chapterIndex);
		if (list != null && !list.isEmpty()) {
			Intent nextChapter = new Intent("com.iflytek.ggread.ACTION_TTS_NEXT_CHAPTER");
			nextChapter.putExtra("bookId", book.getContentID());
			nextChapter.putExtra("chapterIndex", nextChapterIndex);
			LocalBroadcastManager.getInstance(this).sendBroadcast(nextChapter);
			chapter = list.get(0);
			if (presenter == null) {
				presenter = new BookChapterPresenter(this);
			}
			// Loading is asynchronous: onLoadChapterSuccess begins reading, while a failure only
			// logs and playback stays stopped.
			this.presenter.load(chapter.getChapterIndex(), false);
		} else { // has no next text readTextChapter
			Logging.d(TAG, "has no next text chapter");
			Intent intent = new Intent("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_TEXT_CHAPTER");
			intent.putExtra("nextChapterFromUser", nextChapterFromUser);
			LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intent);
			// When there is no next chapter, the UI gets the no-next-chapter notice and is also
			// told to close the sleep timer.
			Intent intentClose = new Intent("com.iflytek.ggread.action.LISTEN_CLOSE_TIMER");
			LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intentClose);
		}
	}

	/**
	 * If an audio recording exists for the previous index, playback is handed to BookPlayService
	 * from position 0 and this service stops. Otherwise, the text catalog is used just as in
	 * nextChapter, and a missing chapter gets its own broadcast, sent without the
	 * nextChapterFromUser flag.
	 */
	final void previousChapter() {
		if (chapter == null) {
			chapter = GuGuApp.getChapter();
		}
		if (audioCatalogManager == null) {
			audioCatalogManager = AudioCatalogManager.getInstance();
		}
		int previousChapterIndex = chapter.getChapterIndex() - 1;
		BookAudioChapter audioChapter = audioCatalogManager.find(chapter.getBookId(), previousChapterIndex);
		if (audioChapter != null) {
			ListenBookService.this.stopSelf();
			Intent previousChapterIntent = new Intent("com.iflytek.ggread.ACTION_AUDIO_PREVIOUS_CHAPTER");
			previousChapterIntent.putExtra("audioChapter", audioChapter);
			LocalBroadcastManager.getInstance(this).sendBroadcast(previousChapterIntent);
			BookPlayService.start(this, book, audioChapter, 0.0f, true);
		} else {
			if (chapterCatalogManager == null) {
				chapterCatalogManager = ChapterCatalogManager.getInstance();
			}
			String idStr = book.getContentID();
			String chapterIndex = String.valueOf(previousChapterIndex);
			List<Chapter> list = chapterCatalogManager.getCatalogByBookIdAndChapterId(idStr, chapterIndex);
			if (list != null && !list.isEmpty()) {
				Intent previousChapter = new Intent("com.iflytek.ggread.ACTION_TTS_PREVIOUS_CHAPTER");
				previousChapter.putExtra("bookId", book.getContentID());
				previousChapter.putExtra("chapterIndex", previousChapterIndex);
				LocalBroadcastManager.getInstance(this).sendBroadcast(previousChapter);
				chapter = list.get(0);
				if (presenter == null) {
					presenter = new BookChapterPresenter(this);
				}
				this.presenter.load(chapter.getChapterIndex(), false);
			} else { // has no previous text readTextChapter
				Logging.d(TAG, "has no previous text chapter");
				Intent intent = new Intent("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_TEXT_CHAPTER");
				LocalBroadcastManager.getInstance(ListenBookService.this).sendBroadcast(intent);
			}
		}
	}

	@Override
	public void showProgress() {
		Logging.d(TAG, "[start] loading chapter content");
	}

	@Override
	public void hideProgress() {

	}

	@Override
	public void showError(IflyException e) {
	}

	@Override
	public void hideError() {

	}

	@Override
	public void onLoadChapterSuccess(Chapter loadedChapter) {
		chapter = loadedChapter;
		// This must come before start(sentence), which sets chapter from GuGuApp; if the order
		// were reversed, the old shared chapter would come back.
		GuGuApp.setChapter(loadedChapter);
		if (!chapter.isBlank()) {
			Logging.d(TAG, "[success] loading chapter content");
			// Reading starts at the sentence headed by the first word of the chapter's first line,
			// which assumes a non-blank chapter has at least one line with a word.
			ReadTextWord readTextWord = chapter.getAllLines().get(0).mTextWords.get(0);
			// 获得Sentence
			Sentence sentence = ReadUtil.getSentenceByHeadWord(chapter, readTextWord);
			start(sentence);
		} else {
			Logging.e(TAG, "[error] chapter content is empty");
		}
	}

	@Override
	public void onLoadChapterFailed(IflyException e) {
		Logging.d(TAG, "[error] loading chapter content");
	}

	/**
	 * Does nothing for a null book, and catches database exceptions and prints them, so a failed
	 * save does not stop savePosition or playback.
	 */
	public void saveAudioBook(GuGuBook book) {
		if (book == null) {
			return;
		}
		try {
			HistoryBookManager.getInstance().saveAudioBook(book);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records a play analytics event at each start and after any speed or voice change. It is
	 * skipped until a book is set, and voice and speed are added only when speech parameters
	 * exist.
	 */
	final void onEventSpeakInfo() {
		if (book == null) {
			return;
		}
		HashMap map = new HashMap();
		map.put("EVENT_SPEAK_PLAY_INFO_BOOK_NAME", book.getContentName());
		map.put("EVENT_SPEAK_PLAY_INFO_BOOK_AUTHOR", book.getWriterName());
		map.put("EVENT_SPEAK_PLAY_INFO_BOOK_ID", book.getContentID());
		map.put("EVENT_SPEAK_PLAY_INFO_DEVICE_ID", IflySetting.getInstance().getString("com.iflytek.read.IFLY_XPUSH_DEVICE_ID"));
		if (ttsHelper != null && ttsHelper.getSp() != null) {
			map.put("EVENT_SPEAK_PLAY_INFO_VOICE_NAME", ttsHelper.getSp().getVoiceName());
			map.put("EVENT_SPEAK_PLAY_INFO_SPEED_LEVEL", ttsHelper.getSp().getSpeed());
		}
		map.put("EVENT_SPEAK_PLAY_INFO_SPEAK_START", "" + DateTimeUtil.getCurrentTimeStr("yyyy-MM-dd HH:mm:ss"));
		FlowerCollector.onEvent(this, "EVENT_SPEAK_PLAY", map);
	}

}
