/*
 * Plays a book's recorded-audio chapters through one IBookPlayer and republishes most of the
 * player's callbacks as local broadcasts for the screens. onStartCommand takes the book, chapter,
 * seek time and play flag, then starts, switches or pauses. On completion, nextChapter moves to
 * the next audio chapter, hands the following text chapter to TTS, or reports the end. The current
 * chapter lives in a static field that onDestroy clears, and the player is shared with the
 * receivers and focus listener in this package. Progress notes are saved on pause, stop and
 * completion, and periodically during playback.
 */
package com.iflytek.ggread.media;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.db.db_manager.ChapterCatalogManager;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.db.db_manager.RealPlayNoteManager;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.presenter.BookChapterPresenter;
import com.iflytek.ggread.mvp.view.IBookChapterView;
import com.iflytek.ggread.obj.RealPlayNoteObj;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.lab.util.Logging;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

/**
 * 控制书籍音频的播放，包含播放、暂停、后台播放、切换章节等
 */
public class BookPlayService extends Service implements BookPlayerStateListener, IBookChapterView {
    private static final String TAG = BookPlayService.class.getName();
    /**
     * Created in onCreate and read directly by MediaActionReceiver, HeadsetReceiver and
     * AudioFocusListener.
     */
    IBookPlayer player;
    /**
     * Set when playback starts and cleared in onDestroy; isStarted() also requires a current
     * chapter.
     */
    public static boolean isStarted;

    /**
     * 是否由用户手动切换章节
     */
    boolean nextChapterFromUser;
    private BookChapterPresenter presenter;
    private Chapter chapter;
    public List<Chapter> chapterList = new ArrayList<>();
    private AudioCatalogManager audioCatalogManager = AudioCatalogManager.getInstance();
    private ChapterCatalogManager chapterCatalogManager = ChapterCatalogManager.getInstance();
    private GuGuBook book;
    /**
     * Static, so MediaActionReceiver and isStarted() can read the current chapter, and it carries
     * over between onStartCommand calls until onDestroy nulls it.
     */
    public static BookAudioChapter audioChapter;

    private BroadcastReceiver receiver = new MediaActionReceiver(this);
    AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioFocusListener(this);
    private BroadcastReceiver headsetPlugReceiver = new HeadsetReceiver(this);
    AudioManager audioManager;
    /**
     * Read once from the "cdn" preference in onCreate and prepended to every chapter's audio URL,
     * so a later preference change only applies to a new service instance.
     */
    private String prefix;


    public static boolean isStarted() {
        return isStarted && audioChapter != null;
    }

    /**
     * 播放下一章
     */
    final void nextChapter() {
        // Without a network nothing happens: no broadcast is sent and the timer stays open.
        if (!IflyHelper.isConnectNetwork(BookPlayService.this)) {
            return;
        }
        try {
            // Audio chapter ids are numeric strings, so "7" leads to a lookup of "8"; a
            // non-numeric id throws and ends in the outer catch with nothing else done.
            final String chapterId = String.valueOf(1 + Integer.parseInt(audioChapter.getChapterId()));
            final List<BookAudioChapter> list = audioCatalogManager.find(audioChapter.getBookId(), chapterId);
            //  如果有下一章有声，那么跳到下一有声章节
            if (list != null && !list.isEmpty()) {
                audioChapter = list.get(0);
                try {
                    int chapter = Integer.parseInt(chapterId);
                    //  超出试读章节时直接不播放
                    if (IflytekConfigs.downloadSwitch[2] && chapter > IflytekConfigs.read_chapter) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //  播放下一章，并且UI作出反应
                player.reset();
                player.setPlayUrl(prefix + audioChapter.getAudioUrl());
                // onComplete gives up the audio focus at the end of the chapter before.
                requestFocus();
                player.startAsync();
                Intent i = new Intent("com.iflytek.ggread.ACTION_AUDIO_NEXT_CHAPTER");
                i.putExtra("audioChapter", audioChapter);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                return;
            }
            //  如果无下一章有声，那么看有没有下一文本章节，有则通知tts从下一章开始听，无则通知没有下一章
            int nextChapterIndex = audioChapter.getEndTextChapterIndex() + 1;
            try {
                int chapter = nextChapterIndex;
                //  超出试读章节时直接不播放
                if (IflytekConfigs.downloadSwitch[2] && chapter > IflytekConfigs.read_chapter) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The text fallback begins after the last text chapter this audio chapter covers: an
            // end index of 12 asks for text chapter 13.
            List<Chapter> chepterList =
                    chapterCatalogManager.getCatalogByBookIdAndChapterId(audioChapter.getBookId(), String.valueOf(nextChapterIndex));
            if (chepterList != null && !chepterList.isEmpty()) {
                //  有文本章节，那么就通知TTS接着往后听
                Intent i = new Intent("com.iflytek.ggread.ACTION_AUDIO_TO_TTS_NEXT_CHAPTER");
                i.putExtra("bookId", book.getContentID());
                i.putExtra("chapterIndex", nextChapterIndex);
                // Sent with the global sendBroadcast rather than LocalBroadcastManager, so only
                // receivers registered with the system see it.
                sendBroadcast(i);
                // onPause here only clears the playing flag, notifies the screens and saves notes;
                // it does not call the player.
                onPause();
                chapter = chepterList.get(0);
                return;
            }
            Logging.d(TAG, "has no next audio chapter");
            // Neither an audio chapter nor a text chapter follows; the screens learn whether the
            // user or completion asked for the move.
            Intent i = new Intent("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_AUDIO_CHAPTER");
            i.putExtra("nextChapterFromUser", nextChapterFromUser);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            //  最后一章停止播放时候，也要关闭定时器
            i = new Intent("com.iflytek.ggread.action.LISTEN_CLOSE_TIMER");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放前一章有声，如果有前一章，那么UI有反应，没有则通知UI
     */
    final void previousChapter() {
        // The seek time is reset before any check, so the next start begins at the top even when
        // no previous chapter is found.
        player.setSeekTime(0);
        try {
            int chapterId = Integer.parseInt(audioChapter.getChapterId());
            // Chapter 1 or lower has no predecessor; chapter 5 would look up "4".
            if (chapterId <= 1) {
                Logging.d(TAG, "has no previous audio chapter");
                Intent i = new Intent("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_AUDIO_CHAPTER");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                return;
            }

            String cpid = String.valueOf(chapterId - 1);
            final List<BookAudioChapter> list = audioCatalogManager.find(audioChapter.getBookId(), cpid);
            // A gap in the audio catalog ends the call silently and leaves the player as it was.
            if (list == null || list.isEmpty()) {
                return;
            }

            audioChapter = list.get(0);
            player.reset();
            player.setPlayUrl(prefix + audioChapter.getAudioUrl());
            // onComplete may have given up the audio focus at the end of a chapter.
            requestFocus();
            player.startAsync();
            Intent i = new Intent("com.iflytek.ggread.ACTION_AUDIO_PREVIOUS_CHAPTER");
            i.putExtra("audioChapter", audioChapter);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses two registries: app commands arrive through LocalBroadcastManager, while call and
     * noisy-output events are system broadcasts, so onDestroy has to unregister each receiver from
     * the same registry it was added to.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME");
        filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE");
        filter.addAction("com.iflytek.ggread.action.SEED_PLAY_MEDIA_SEEK_TO");
        filter.addAction("com.iflytek.ggread.action.SEED_PLAY_MEDIA_TIMER");
        filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
        filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_PREVIOUS_CHAPTER");
        filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER");
        filter.addAction("com.iflytek.ggread.ACTION_TTS_LISTEN_START");

        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Calls Context's own two-argument registerReceiver, not this method.
        this.registerReceiver(this.headsetPlugReceiver, filter);
    }

    /**
     * 申请获取音频焦点
     *
     * @return 是否获得音频焦点
     */
    final boolean requestFocus() {
        // Asks for lasting music-stream focus with the shared listener; the callers shown here
        // ignore the returned flag.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Packs the arguments as extras. The seek time is truncated to int, so 12.7 becomes 12, and
     * isResume travels as "forcePlay".
     */
    public static void start(Context context, GuGuBook book, BookAudioChapter ac, float stime, boolean isResume) {
        Intent i = new Intent(context, BookPlayService.class);
        i.putExtra("book", book);
        i.putExtra("audioChapter", ac);
        i.putExtra("seekTime", (int) stime);
        i.putExtra("forcePlay", isResume);
        context.startService(i);
    }

    /**
     * A null chapter is ignored. Otherwise the player is paused if it is playing, reset, pointed
     * at prefix plus the chapter's URL, and started asynchronously.
     */
    final void start(BookAudioChapter ac) {
        if (ac != null) {
            isStarted = true;
            audioChapter = ac;
            if (player.isPlaying()) {
                player.pause();
            }
            player.reset();
            player.setPlayUrl(prefix + audioChapter.getAudioUrl());
            player.startAsync();
        }
    }

    /**
     * Stopping the service leads to onDestroy, which clears the static state.
     */
    public static void stop(Activity activity) {
        Intent i = new Intent(activity, BookPlayService.class);
        activity.stopService(i);
    }

    @Override
    public String getBookId() {
        return audioChapter.getBookId();
    }

    @Override
    public int getBookSource() {
        return 0;
    }


    @Override
    public void getPlayTime(int timerType, int leftTime) {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_TIMER");
        // "playTime" carries leftTime and "type" carries timerType.
        // Receivers read them under these keys.
        i.putExtra("playTime", leftTime);
        i.putExtra("type", timerType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }


    @Override
    public void isPlaying(boolean isPlaying) {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        i.putExtra("isPlaying", isPlaying);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onAllTime(int allTime) {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYALLTIME");
        i.putExtra("alltime", allTime);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is driven only through start intents and broadcasts.
        return null;
    }

    @Override
    public void onBufferEnd() {
        Intent i = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER_RESUME");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onBufferStart() {
        Intent i = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onBuffering(int progress) {
    }

    @Override
    public void onComplete() {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_COMPLETE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        // Focus is released at the end of each chapter, before the next step is chosen.
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        saveNotes();
        // A timer type of 1 is used once: it is reset to 0 and playback halts here. Any other
        // value moves on automatically with nextChapterFromUser cleared.
        final int timerType = PreferenceUtils.getInstance().getInt("timerType");
        if (1 == timerType) {
            PreferenceUtils.getInstance().putInt("timerType", 0);
            onPause();
        } else {
            nextChapterFromUser = false;
            nextChapter();
        }

    }

    @Override
    public void onCreate() {
        Logging.d(TAG, "onCreate");
        super.onCreate();
        // Any type other than "tts" yields the recorded-audio player; the service serves as both
        // its context and its listener.
        player = PlayerFactory.newPlayer(this, "zhenren", this);
        registerReceiver();
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        prefix = PreferenceUtils.getInstance().getString("cdn");
    }

    @Override
    public void onDestroy() {
        Logging.d(TAG, "onDestroy");
        //  数据统计部分
        if (ConstantConfigs.isPlaying && !DataCollection.isChangeBook) {
            DataCollection.collectEnd("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
        }

        // Clearing the static state makes isStarted() return false.
        isStarted = false;
        audioChapter = null;
        ConstantConfigs.isPlaying = false;
        Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        intent.putExtra("isPlaying", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Each receiver is removed from the registry it was added to in registerReceiver.
        unregisterReceiver(headsetPlugReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        if (player != null) {
            player.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onError() {
        Logging.d(TAG, "onError");
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_ERROR");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onHost(Host host) {


    }

    @Override
    public void onLoadChapterFailed(IflyException e) {
        Logging.d(TAG, "[error] loading chapter content");
    }

    /**
     * 章节正文加载完成后的回调。用于从有声切到普通听(TTS)的处理
     *
     * @param chapter 章节数据
     */
    @Override
    public void onLoadChapterSuccess(Chapter chapter) {
        // Hands over from recorded audio to TTS. The first word of the first line locates the
        // opening sentence, this service stops, and ListenBookService starts there with the same
        // book. A blank chapter is only logged.
        if (!chapter.isBlank()) {
            GuGuApp.setChapter(chapter);
            Logging.d(TAG, "[success] loading chapter content");
            List<ReadTextLine> lines = chapter.getAllLines();
            ReadTextLine line = lines.get(0);
            Sentence sentence = ReadUtil.getSentenceByHeadWord(chapter, line.mTextWords.get(0));
            this.stopSelf();
            ListenBookService.start(this, book, sentence, true);
        } else {
            Logging.e(TAG, "[error] chapter content is empty");
        }
    }


    @Override
    public void onPause() {
        // Only updates the shared flag, notifies the screens and saves notes; the player itself is
        // never touched here.
        ConstantConfigs.isPlaying = false;
        Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PAUSE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        saveNotes();
        intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        intent.putExtra("isPlaying", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPlayProgress(int progress) {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYPROGRESS");
        i.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onPlayTime(int time) {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYTIME");
        i.putExtra("time", time);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        // Saves at whole seconds divisible by three: 3500 gives 3 and saves, while 4200 gives 4
        // and does not. Every call that falls within such a second saves again.
        if ((time / 1000) % 3 == 0) {
            saveNotes();
        }
    }

    @Override
    public void onPrepare() {
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PREPARE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSpeed(int speed) {

    }

    @Override
    public void onStart() {
        // Marks playback as running in both the service flag and the shared ConstantConfigs flag
        // before telling the screens.
        isStarted = true;
        ConstantConfigs.isPlaying = true;
        Intent i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_START");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        i = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        i.putExtra("isPlaying", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logging.d(TAG, "onStartCommand");
        // The statistics begin on every call, even for a null intent, in which case nothing else
        // is done.
        DataCollection.audioPlay = true;
        DataCollection.collectBegin("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        requestFocus();
        final int seekTime = intent.getIntExtra("seekTime", 0);
        boolean isResume = intent.getBooleanExtra("forcePlay", false);
        BookAudioChapter ac = (BookAudioChapter) intent.getSerializableExtra("audioChapter");
        book = (GuGuBook) intent.getSerializableExtra("book");

        try {
            DataCollection.collectPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When this book is the one last handed from audio to TTS, the play flag is forced off,
        // and then no branch below starts playback.
        String bookId = PreferenceUtils.getInstance().getString("audio_to_tts_book_id");
        if (!TextUtils.isEmpty(bookId) && book != null && bookId.equals(book.getContentID())) {
            isResume = false;
        }

        // Set on every call, whichever branch follows.
        player.setSeekTime(seekTime);
        //  当前无章节时记录传入章节，按 isResume 决定开始播放或暂停
        //  传入章节与当前章节不同时，仅在 isResume 为真时切换播放
        //  同一章节且未在播放时按 isResume 开始播放，已在播放时照旧，isResume 为假时暂停
        if (audioChapter == null) {
            audioChapter = ac;
            if (isResume) {
                start(ac);
            } else {
                onPause();
            }
        } else if (ac != null && !ac.equals(audioChapter)) {
            if (isResume) {
                start(ac);
            }
        } else if (isResume && !player.isPlaying()) {
            start(ac);
        } else if (!isResume) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                onPause();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStop() {
        saveNotes();
    }

    public void saveAudioBook() {
        try {
            if (book != null) {
                // Failures while storing the book are printed and swallowed.
                HistoryBookManager.getInstance().saveAudioBook(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存播放笔记
     */
    public void saveNotes() {
        // There is nothing to save until a chapter has been set and given to the player.
        if (audioChapter == null || TextUtils.isEmpty(player.getPlayUrl())) {
            return;
        }
        String bookId = audioChapter.getBookId();
        String chapterId = audioChapter.getChapterId();
        // Notes are kept one per book, so an existing note is overwritten with the current chapter
        // and position.
        RealPlayNoteObj obj = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId(bookId);
        float progress = 0f;
        //  计算播放进度
        if (player.getDuration() > 0) {
            // The arithmetic is done in integers before widening: progress 45000 of 180000 gives
            // 25, and 1000 of 3000 gives 33, not 33.3.
            progress = player.getProgress() * 100 / player.getDuration();
        }
        if (obj != null) {
            obj.setProgress(progress);
            obj.setTime(player.getProgress());
            obj.setChapterId(chapterId);
            RealPlayNoteManager.getInstance().update(obj, obj.getId());
        } else {
            obj = new RealPlayNoteObj();
            obj.setBookId(bookId);
            obj.setChapterId(chapterId);
            obj.setProgress(progress);
            obj.setTime(player.getProgress());
            // A new note starts with offset 0; updates leave the stored offset alone.
            obj.setOffset(0);
            RealPlayNoteManager.getInstance().save(obj);
        }
        // The book is written to history after every note save.
        saveAudioBook();
    }

    @Override
    public void showError(IflyException e) {

    }


    @Override
    public void showProgress() {
        Logging.d(TAG, "[start] loading chapter content");
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideError() {

    }

}
