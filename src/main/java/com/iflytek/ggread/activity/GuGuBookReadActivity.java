/*
 * Shows a book's chapter text page by page in a ViewPager and, on the same screen, a listening
 * panel that plays recorded audio or has the text read aloud. onCreate takes the book and chapter
 * from the launch intent or from saved state and fills gaps from reading history. It then either
 * loads text through BookModel or starts the audio chain: onAudioReturn loads a lyric file,
 * onLoadLrcSuccess requests each chapter that file spans, and onLoadChapterSuccess can start
 * BookPlayService once they have all arrived. Commands from menus, the player and the playback
 * services arrive as local broadcasts routed through onReceive, while presenter callbacks feed
 * catalogs, chapters and order types back into the views. curBook, curChapter, pendingChapterIndex
 * and the pager adapter are shared by nearly every method, and the reading position is written to
 * history on each pause unless ConstantConfigs.saveBook is off.
 */
package com.iflytek.ggread.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.download.BookDownloadManager;
import com.iflytek.business.content.download.ChapterDownloader;
import com.iflytek.business.content.download.IChapterDownloadListener;
import com.iflytek.business.content.readtext.ReadTextDefine;
import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.business.errorcorrect.Feedbacker;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.db.db_manager.RealPlayNoteManager;
import com.iflytek.ggread.dialog.UpgradeDialog;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.media.view.AudioPlayerController;
import com.iflytek.ggread.media.view.PlayerController;
import com.iflytek.ggread.mvp.bean.AudioCatalogDialogInfo;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Bookmark;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.OrderType;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.model.BookmarkModel;
import com.iflytek.ggread.mvp.presenter.AudioCatalogPresenter;
import com.iflytek.ggread.mvp.presenter.BookCatalogPresenter;
import com.iflytek.ggread.mvp.presenter.BookChapterPresenter;
import com.iflytek.ggread.mvp.presenter.BookPlayPresenter;
import com.iflytek.ggread.mvp.presenter.LrcPresenter;
import com.iflytek.ggread.mvp.presenter.OrderTypePresenter;
import com.iflytek.ggread.mvp.view.IAudioCatalogView;
import com.iflytek.ggread.mvp.view.IBookCatalogView;
import com.iflytek.ggread.mvp.view.IBookChapterView;
import com.iflytek.ggread.mvp.view.IBookPlayView;
import com.iflytek.ggread.mvp.view.ILrcView;
import com.iflytek.ggread.mvp.view.IOrderTypeView;
import com.iflytek.ggread.obj.AudioPlayLrcObj;
import com.iflytek.ggread.obj.RealPlayNoteObj;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.ggread.widget.GuGuBookCatalogView;
import com.iflytek.ggread.widget.GuGuReadSettingsView;
import com.iflytek.ggread.widget.MutipleTouchViewPager;
import com.iflytek.ggread.widget.read.GuGuBatteryView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.lab.util.Logging;
import com.iflytek.pay.interfaces.IObserver;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.handler.HandleListener;
import com.iflytek.util.setting.IflySetting;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CommonBroadcastReceiver;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.BookReadView;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.ReadLayoutConfig;

/**
 * Implements the view interfaces of several presenters, each built in onCreate with this activity,
 * so every presenter reports its results back through the callbacks below. The activity also
 * serves as the target of the battery receiver, passed to CommonBroadcastReceiver in initView.
 */
public class GuGuBookReadActivity extends GuGuBaseActivity implements BookReadView,
							IAudioCatalogView, IBookCatalogView, IBookChapterView,
							IBookPlayView, ILrcView, IOrderTypeView, GuGuOnReloadListener{
	
	private static final int DELAY = 10000;
	private static final int CACHE_CHAPTERS = 5;
	public static final String FROM_BOOKSHELF = "from_bookshelf";
	public static final String FROM_SHORTCUT = "from_shortcut";
	public static final String FROM_BOOK_CATALOG = "from_book_catalog";
	public static final String FROM_BOOK_DETAIL = "from_book_detail";
	public static final int CONST_BOOKMARK_INIT = -1;
	public static final int MENU_INDEX_CHANGE_FONT = 1;
	public static final int MENU_INDEX_CHANGE_BRIGHT = 3;
	
	/**
	 * These fee and payment fields are static, so one value is shared by every instance and
	 * outlives any single reader. resetParam clears them partly in onCreate and fully in
	 * onDestroy.
	 */
	public static String payType;
	public static int showFeePage = 0;
	public static int orderState = 0;
	public static String mLastReadChapterID;
	public static int readFeeChapterID;
	
	String bookId;
	GuGuBook curBook;
	String from;
	
	int bookSource;
	int cacheChapterSize = 0;
 	boolean isViewCatalog;
	boolean isLoadingChapter;
	boolean isListenWhenOpen;
	boolean listenFromReadMode = false;
	
	/**
	 * Chapter index, counted from 1, that the next loadChapter, reload, login return or purchase
	 * return opens. Inside onCreate a value of 0 means "take it from history" and becomes 1 if
	 * history has nothing either.
	 */
	int pendingChapterIndex = 1;
	/**
	 * Character offset inside the opening chapter that flipToPage jumps to after showPages.
	 * CONST_BOOKMARK_INIT (-1) or 0 leaves the pager on the first page, because flipToPage acts
	 * only on values above zero.
	 */
	int bookmarkOffset = CONST_BOOKMARK_INIT;
	/**
	 * Direction of the chapter load in progress. It is set before a neighbour chapter is requested
	 * and reset to LOAD_NONE when a chapter is opened directly from the catalog.
	 */
	int loadNextOrPrevious = LOAD_NONE;
	int lastChapterIndex;
	int lastPageIndex;
	static final String TAG = GuGuBookReadActivity.class.getSimpleName();
	private static final int REQUEST_CODE_LOGIN = 1;
	private static final int REQUEST_CODE_PURCHASE = 2;
	private static final int LOAD_PREVIOUS_CHAPTER = 1;
	private static final int LOAD_NEXT_CHAPTER = 0;
	private static final int LOAD_NONE = -1;
	
	GuGuBookCatalogView bookCatalogView;
	MutipleTouchViewPager viewPager;
	
	Chapter curChapter;
	BookPagerAdapter adapter;
	BookAudioChapter audioChapter;
	private ViewGroup contentView;
	ViewGroup readContentView;
	PlayerController bookListenView; 
	private TextView timeTextView;
	public TextView bottomTextView;
	TextView chapterNameView;
	private TextView mTvClickToFeedback;
	private TextView mTvFeedbackTip;
	private TextView readProgressTipView;
	List<Bookmark> bookmarks;
	/**
	 * Chapters whose pages the pager can reach. isChapterLoaded and getChapterByPosition search it
	 * by chapter index, and a font change cuts it back to the current chapter alone.
	 */
	List<Chapter> chapters = new ArrayList<Chapter>();
	private ImageView bookmarkView;
	private GuGuBatteryView batteryView;
	private Integer topAndBottomColor;
	private View lightView;
	private CommonBroadcastReceiver batteryReceiver;
	private Animation feedbackPageEnterAnim;
	private Animation feedbackPageExitAnim;
	 View mPageFeedback;
	private Button mBtnFeedback;
	private LinearLayout mBookNotCompleteView;
	ImageView first_read;
	
	GuGuReadSettingsView settingView;
	AlertDialog audioToTTSDialog;
	AlertDialog playbackErrorDialog;
	private BookModel bookModel;
	private BookmarkModel bookmarkModel;
	private OrderTypePresenter orderTypePresenter;
	BookPlayPresenter bookPlayPresenter;
	LrcPresenter lrcPresenter;
	AudioCatalogPresenter audioCatalogPresenter;
	BookChapterPresenter bookChapterPresenter;
	BookCatalogPresenter bookCatalogPresenter;
	private RealPlayNoteObj realPlayNoteObj;
	private AudioPlayLrcObj lrc;
	private List<Bookmark> pageBookmarks = new ArrayList<Bookmark>();
	/**
	 * recordFlipCount wraps the stored page-turn counter once it passes this value.
	 */
	private static final int FLIP_COUNT = 60;
	AudioPlayLrcObj.LrcItemObj lrcItem;
	/**
	 * Number of chapter loads still outstanding for the current lyric range. onLoadLrcSuccess sets
	 * it and onLoadChapterSuccess counts it down to zero.
	 */
	private int loadChapterSize = 0;
	/**
	 * Chapters spanned by the current lyric file, collected for the player panel. It is separate
	 * from chapters, which feeds the reading pager.
	 */
	private List<Chapter> chapterList = new ArrayList<Chapter>();
	private static final int FLIP_TYPE_TAP = 1;
	private static final int FLIP_TYPE_SCROLL = 2;
	 /**
	  * Values carried in Message.arg1 to mUIHandler: CONST_ENABLE re-enables a feedback control,
	  * and any other value disables it and shows the thank-you text.
	  */
	 protected static final int CONST_ENABLE = 0 ;
	 protected static final int CONST_UNABLE = 1 ;
	private static final int BACKGROUND_CHANGE_DURATION = 400;
	
	@Override
	public void onClickReload()
	{
		// Retries whichever chapter was last requested, so an error view's reload resumes the same
		// load.
		loadChapter(pendingChapterIndex);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be inflated before any findViewById call below.
		setContentView(R.layout.gugu_activity_book_read);
	

		readContentView = (ViewGroup) findViewById(R.id.root);
		
		//model
		bookModel = new BookModel();
		// The models and presenters are built before initView and before any loading, because the
		// callbacks they trigger may arrive as soon as loading starts.
		bookmarkModel = new BookmarkModel();
		orderTypePresenter = new OrderTypePresenter(this);
		bookPlayPresenter = new BookPlayPresenter(this);
		lrcPresenter = new LrcPresenter(this);
		bookChapterPresenter = new BookChapterPresenter(this);
		audioCatalogPresenter = new AudioCatalogPresenter(this);
		bookCatalogPresenter = new BookCatalogPresenter(this);
		
		// A false flag keeps payType and showFeePage when showFeePage is 2; the other static fee
		// fields are cleared.
		resetParam(false);
		// Must run before initView, which unboxes topAndBottomColor to tint the header and footer
		// texts.
		initReadingConfigs();
		// initView also registers the broadcast receiver and creates bookCatalogView, which the
		// rest of onCreate uses without a null check.
		initView();
	
		// On a fresh launch every value comes from the intent extras. A missing openedChapterID
		// reads as 0, which later resolves to the chapter in history.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			isViewCatalog = extras.getBoolean("ISVIEW_CATALOG");
			bookId = extras.getString("contentID");
			pendingChapterIndex = extras.getInt("openedChapterID");
			isListenWhenOpen = extras.getBoolean("isListen");
			bookSource = extras.getInt("bookSource");
			from=getIntent().getStringExtra("from");
		} else {
			bookId = savedInstanceState.getString("bookId");
			bookSource = savedInstanceState.getInt("bookSource");
			isListenWhenOpen = savedInstanceState.getBoolean("isListenWhenOpen");
			// After recreation the chapter is set to 0, so the position saved in history is
			// reopened.
			pendingChapterIndex = 0;
		}

		try {
			// When audio is already playing for a different book, the running audio-time event is
			// closed and the book change is flagged. Any exception here is only printed, so
			// analytics never stops the reader from opening.
			if(ConstantConfigs.isPlaying && !TextUtils.isEmpty(DataCollection.bookId) && 
					!DataCollection.bookId.equals(bookId)) {
				DataCollection.collectEnd("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
				DataCollection.isChangeBook = true;
			} else {
				DataCollection.isChangeBook = false;
			}
			
			DataCollection.bookId = bookId;
			DataCollection.collectClickEvent("PAGE_BOOK_ALL_USER_NUM", DataCollection.bookId);
		} catch(Exception e) {
			e.printStackTrace();
		}
		audioChapter = (BookAudioChapter) getIntent().getSerializableExtra("audioChapter");

			// With downloadSwitch[2] on, a start chapter or audio chapter id above
			// IflytekConfigs.read_chapter is lowered to that limit and a local broadcast is sent.
			// If pendingChapterIndex alone is not above the limit, the audio chapter id is parsed
			// as well; any exception there skips the clamp.
			if (IflytekConfigs.downloadSwitch[2]) {
				try{
					if (pendingChapterIndex > IflytekConfigs.read_chapter || Integer.parseInt(audioChapter.getChapterId()) > IflytekConfigs.read_chapter) {

							pendingChapterIndex = IflytekConfigs.read_chapter;
							Intent intent30Up = new Intent("com.iflytek.ggread.action.ACTION_30_CHAPTER");
							LocalBroadcastManager.getInstance(this).sendBroadcast(intent30Up);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		
		// Returns null for a book not yet in history; loadBookInfo fills curBook later in that
		// case.
		curBook = HistoryBookManager.getInstance().getBookById(bookId);
		moveBookToFirst();
		bookCatalogView.setBook(curBook);
		// Catalog-only mode hides the reading content and shows the catalog straight away; no
		// chapter is loaded further down.
		if (isViewCatalog) {
			contentView.setVisibility(View.GONE);
			bookCatalogView.setOnlyViewCatalogFlag(true);
			showCatalogView(true);
		}

		// A chapter of 0 means none was requested, so the book's last read chapter and bookmark
		// offset from history are used.
		if (curBook != null) {
			if (pendingChapterIndex == 0) {
			pendingChapterIndex = curBook.getChapterIndex();
			}
			bookmarkOffset = curBook.getBookmarkOffset();
			if (bookCatalogView != null) {
				bookCatalogView.setBookName(curBook.getContentName());
				bookCatalogView.setTotalChapterSize(curBook.getChapterListSize());
				bookCatalogView.setFeeChapterIndex(String.valueOf(curBook.getFeeChapterIndex()));
			}
		}
		// Falls back to the first chapter when neither the intent nor history gave one.
		if (pendingChapterIndex == 0) {
			pendingChapterIndex = 1;
		}
		bookCatalogView.setBookId(bookId);
		// The screen stays on while reading; catalog-only mode leaves the flag clear.
		if (!isViewCatalog) {
			keepScreenON();
		}
		
		setBookmarkList();
		settingView = new GuGuReadSettingsView(this);
		if (!TextUtils.isEmpty(bookId)) {
			realPlayNoteObj = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId(bookId);
		}
		// Listen mode shows the player panel at once. Otherwise, unless only the catalog is shown,
		// both playback services are stopped so sound from an earlier session does not continue.
		if (isListenWhenOpen) {
			SystemInfo.changeFullScreenState(this, false);
			bookListenView.setBook(curBook);
			bookListenView.setVisibility(View.VISIBLE);
			
		} else if (!isViewCatalog) {
			ListenBookService.stop(this);
			BookPlayService.stop(this);
		}
		
		if (!TextUtils.isEmpty(bookId)) {
			loadBookInfo(bookId, bookSource);
		}
		
		// Without an audio chapter from the intent, the one saved in the play note for this book
		// is looked up in the audio catalog.
		if (audioChapter == null && realPlayNoteObj != null) {
			audioChapter = AudioCatalogManager.getInstance().getAudioCatalogById(realPlayNoteObj.getBookId(),
					realPlayNoteObj.getChapterId());
		}
		
		// Three start paths: reuse a BookPlayService that is already playing this book, load the
		// text chapter, or start the audio chain through onAudioReturn. In catalog-only mode none
		// of them runs.
		if (audioChapter == null) {
			if (!isViewCatalog) {
				if (isListenWhenOpen && 
						BookPlayService.isStarted() && bookId.equals(BookPlayService.audioChapter.getBookId())) {
					audioChapter = BookPlayService.audioChapter;
					onAudioReturn("", audioChapter);
				} else {
					loadChapter(pendingChapterIndex);
				}
			}
		} else {
			if(!isViewCatalog){
				onAudioReturn("", audioChapter);
			}
		}
	}
	
	private void initReadingConfigs() {
		// View height is the plugin height plus the status bar height minus the top and bottom
		// paddings. For example 1920 + 72 − 40 − 40 gives 1912. The values go into the shared
		// SystemInfo.readingConfigs used for pagination.
		int nPluginWidth = ConstantConfigs.nPluginWidth;
		int nViewHeight = ConstantConfigs.nPluginHeight + ConstantConfigs.nPluginStatusHeight
							- (int)ReadLayoutConfig.layout.topPadding - (int)ReadLayoutConfig.layout.bottomPadding;
		topAndBottomColor = SystemInfo.readingConfigs.getTopAndBottomColor();
		SystemInfo.readingConfigs.nViewWidth = nPluginWidth;
		SystemInfo.readingConfigs.nViewHeight = nViewHeight;
		SystemInfo.readingConfigs.nLeftMargin = (int)ReadLayoutConfig.layout.leftMargin;
		SystemInfo.readingConfigs.nRightMargin = (int)ReadLayoutConfig.layout.rightMargin;
		SystemInfo.readingConfigs.nTopMargin = (int)ReadLayoutConfig.layout.topMargin;
		SystemInfo.readingConfigs.nBottomMargin = (int)ReadLayoutConfig.layout.bottomMargin;
		SystemInfo.readingConfigs.nLineMargin = (int)ReadLayoutConfig.layout.lineMargin;
	}
	
	private void registerReceivers() {
		// Every action is delivered to the single receiver field through LocalBroadcastManager, so
		// only broadcasts sent inside this app arrive. onDestroy unregisters it. Some of these
		// actions, such as ACTION_LISTEN_BOOK_STOP, are also sent by this class and handled by the
		// same receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_START");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_SHOW_SETTINGS");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_HIDE_SETTINGS");
		filter.addAction("com.iflytek.ggread.ACTION_CHANGE_READ_BACKGROUND");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_START_CHANGE_PROGRESS");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_STOP_CHANGE_PROGRESS");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_PROGRESS_CHANGED");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_PREV_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_NEXT_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_ADD_BOOKMARK");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_DELETE_BOOKMARK");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_SHOW_CATALOG");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_PROGRESS");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SENTENCE");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER_RESUME");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_FAILED_AFTER_TRY_MANY_TIMES");
		filter.addAction("com.iflytek.ggread.ACTION_READ_BOOK_ERROR_FEEDBACK");

		// 播放器控制器需要的action
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PREPARE");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_START");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PAUSE");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_COMPLETE");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_STOP");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_ERROR");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_HOST");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_SPEED");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYPROGRESS");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYTIME");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYALLTIME");
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_TIMER");
		filter.addAction("com.iflytek.ggread.ACTION_LISTEN_BOOK_START_FROM_CATALOG");
		filter.addAction("com.iflytek.ggread.action.LISTEN_AUDIO_CATALOG_NOT_READY");
		filter.addAction("com.iflytek.ggread.ACTION_AUDIO_NEXT_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_AUDIO_PREVIOUS_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_TTS_PREVIOUS_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_TTS_NEXT_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_TTS_LISTEN_START");
		filter.addAction("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_TEXT_CHAPTER");
		filter.addAction("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_TEXT_CHAPTER");
		filter.addAction("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_AUDIO_CHAPTER");
		filter.addAction("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_AUDIO_CHAPTER");
		filter.addAction("com.iflytek.ggread.ACTION_UI_AUDIO_TO_TTS_NEXT_CHAPTER");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	private void initView() {
		contentView = (ViewGroup) findViewById(R.id.contentView);

		chapterNameView = (TextView) findViewById(R.id.chapterName);
		timeTextView = (TextView) findViewById(R.id.timeText);
		bottomTextView = (TextView) findViewById(R.id.bottomText);
		batteryView = (GuGuBatteryView) findViewById(R.id.batteryView);
		first_read=(ImageView)findViewById(R.id.first_read);
		// The first-read guide image stays visible until the "first_read" preference is true; its
		// touch listener handles dismissal.
		if(!PreferenceUtils.getInstance().getBoolean("first_read")){
			first_read.setVisibility(View.VISIBLE);
		}
		first_read.setOnTouchListener(new FirstReadGuideTouchListener(this));
		// The header and footer views are handed to the shared reading configs, so code outside
		// this class can update them.
		SystemInfo.readingConfigs.setChapterNameTextView(chapterNameView);
		SystemInfo.readingConfigs.setTimeTextView(timeTextView);
		SystemInfo.readingConfigs.setBottomTextView(bottomTextView);
		SystemInfo.readingConfigs.setBatteryView(batteryView);

		mPageFeedback = findViewById(R.id.feedback_view);
		// The feedback page uses the same background image as the reading page, and
		// changeBackgroundImage keeps the two in step.
		mPageFeedback.setBackgroundResource(SystemInfo.readingConfigs.getBackImage());
		// consumes clicks so they don't reach the reading page below
		mPageFeedback.setClickable(true);
		mPageFeedback.findViewById(R.id.btn_close).setOnClickListener(new FeedbackPageCloseListener(this));
		mBookNotCompleteView = (LinearLayout)mPageFeedback.findViewById(R.id.book_not_cmpl_view);
		mTvFeedbackTip = (TextView)mPageFeedback.findViewById(R.id.tv_feedback_tip);
		mTvClickToFeedback = (TextView)mPageFeedback.findViewById(R.id.tv_feedback_btn);
		mBtnFeedback = (Button)mPageFeedback.findViewById(R.id.bookread_btn_feedback);

		chapterNameView.setTextColor(topAndBottomColor);
		bottomTextView.setTextColor(topAndBottomColor);
		timeTextView.setTextColor(topAndBottomColor);
		// Shows the time now and schedules a TimeUpdateHandler message 60 seconds later.
		setCurrentTime();
		batteryReceiver = new CommonBroadcastReceiver(this, this, Intent.ACTION_BATTERY_CHANGED);
		
		viewPager = (MutipleTouchViewPager) findViewById(R.id.viewPager);

		viewPager.addOnPageChangeListener(new ReadPageChangeListener(this));
		
		viewPager.setOnTouchListener(new ReadPagerTouchListener(this));
		
		lightView = findViewById(R.id.light_view);
		// Shifting nLight into the top byte makes a black ARGB colour whose alpha is nLight. For
		// example, 100 gives 0x64000000, a partly transparent dim layer over the page.
		int light = SystemInfo.readingConfigs.nLight << 24;
		lightView.setBackgroundColor(light);
		
		readContentView.setBackgroundResource(SystemInfo.readingConfigs.getBackImage());
		
		bookmarkView = (ImageView) findViewById(R.id.bookmarkImgView);
		bookmarkView.setVisibility(View.GONE);
		readProgressTipView = (TextView) findViewById(R.id.change_read_progress_tip_view);
		registerReceivers();
		// The catalog view is added over the reading content and stays hidden until
		// showCatalogView(true).
		bookCatalogView = new GuGuBookCatalogView(this);
		readContentView.addView(bookCatalogView.contentView);
		bookCatalogView.contentView.setVisibility(View.GONE);
		bookCatalogView.setOnReloadListener(new BookInfoReloadListener(this));
		bookListenView = (PlayerController) findViewById(R.id.book_player_controller);
	}

	private int getOffset() {
		// Returns the character offset of the current page inside curChapter, or 0 when there is
		// no adapter or page. For a page that is not the last, it is the sum of the earlier pages'
		// text counts plus 1, which is the position of that page's first character. For the last
		// page it is the whole chapter count. With pages of 300, 280 and 250 characters, page 1
		// gives 301 and page 2 gives 830. getPageIndexByOffset maps these numbers back to pages.
		int offset = 0;
		if (adapter != null) {
			ReadTextPage page = adapter.getCurrentPage();	
			if (adapter != null && page != null) {
				int index = page.getIndex();
				if (index <= curChapter.getPages().size() - 1) {
					int count = 0;
					for (int i = 0; i < index; i++) {
						ReadTextPage page2 = curChapter.getPages().get(i);
						count += page2.totalTextCount();
					}
					if (index < curChapter.getPages().size() - 1) {
						offset = count + 1;
					} else {
						offset = count + curChapter.getPages().get(curChapter.getPages().size() - 1).totalTextCount();
					}
				}
			}
		}
		
		return offset;
	}
	
	final Chapter getChapterByPosition(int position) {
		// Finds the loaded chapter that owns the page at this pager position and falls back to
		// curChapter when none matches.
		ReadTextPage page = ((BookPagerAdapter) viewPager.getAdapter()).getPage(position);
		for (Chapter chapter : chapters) {
			if (chapter.getChapterIndex() == page.getChapterIndex()) {
				return chapter;
			}
		}
		return curChapter;
	}	
	
	final void recordFlipCount() {
		// Counts page turns only while the listen panel is hidden. The stored count cycles from 0
		// to 60: after 60, (60 + 1) % 61 gives 0.
		if (!isBookListenViewShow()) {
			int count = IflySetting.getInstance().getSetting("flip_count");
			count += 1;
			count %= FLIP_COUNT + 1;
			Logging.d(TAG, "Flip Count:" + count);
			IflySetting.getInstance().setSetting("flip_count", count);
		}
	}
	
	final void addBookmark() {
		// Saves the current page's offset and the chapter's total text count. It then shows the
		// bookmark icon and reloads the list so the catalog's bookmark tab matches.
		if (curChapter != null) {
			int offset = getOffset();
			int total = curChapter.totalTextCount();
			
			Bookmark bookmark = new Bookmark();
			bookmark.chapterIndex = curChapter.getChapterIndex();
			bookmark.chapterName = curChapter.getChapterName();
			bookmark.position = offset;
			bookmark.totalCount = total;
			Logging.d(TAG, bookmark.toString());
			bookmarkModel.addBookmark(curChapter.getBookId(), bookmark);
			if (null != bookmarkView)
				bookmarkView.setVisibility(View.VISIBLE);
			settingView.setBookmarkState(true);
			ToastUtil.showToast(R.string.add_bookmark);
			setBookmarkList();
		}
	}
	
	final void deleteBookmark() {
		// Deletes every bookmark that bookmarkModel reports for the current page, not only one,
		// then hides the icon and refreshes the catalog list.
		if (curChapter != null && adapter != null) {
			pageBookmarks = bookmarkModel.getBookmarks(curChapter, adapter.getCurrentPage());
			bookmarkView.setVisibility(View.GONE);
			for (Bookmark bookmark : pageBookmarks) {
				bookmarkModel.deleteBookmark(bookId, bookmark.bookmarkID);
			}
			settingView.setBookmarkState(false);
			ToastUtil.showToast(R.string.delete_bookmark);
			setBookmarkList();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the book id, source and listen state are saved. The chapter and offset come back
		// from history, because onCreate sets the chapter to 0 on restore.
		super.onSaveInstanceState(outState);
		outState.putString("bookId", bookId);
		outState.putInt("bookSource", bookSource);
		outState.putBoolean("isListenWhenOpen", isBookListenViewShow());
	}
	
	@Override
	public void onReceiveBroadcast(CommonBroadcastReceiver receiver, Intent intent) {
		// Scales the battery level to the bar's inner width, which is the layout width minus 4 on
		// each side. Level 50 of scale 100 with a width of 48 gives 50 × 40 / 100 = 20.
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 100);
		if (null != batteryView) {
			Integer width = level * (batteryView.getLayoutParams().width - 4 - 4) / scale;
			batteryView.setLevel(width);
		}
	}
	
	/**
	 * A 24-hour clock, for example 21:05, formatted for the header time view.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINESE);
	@Override
	public void onPause() {
		// Ends the same analytics page and event that onResume began, chosen by whether the listen
		// panel is open. Saving to the shelf is wrapped so a failure there cannot block
		// super.onPause.
		if (isBookListenViewShow()) {
			FlowerCollector.onPageEnd("PAGE_BOOK_LISTEN");
		} else {
			FlowerCollector.onEventEnd(this, "EVENT_READ_BOOK");
			FlowerCollector.onPageEnd("PAGE_BOOK_READ");
		}
		
		FlowerCollector.onPause(this);
		
		try {
			addToBookShelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPause();
	}
	
	private void addToBookShelf() {
		// Stores the chapter, offset and listen state in history: readType "3" while the panel is
		// visible and BookPlayService is started, "2" while visible without it, "1" otherwise. An
		// existing history row is updated, a new book is inserted, and the last audio book record
		// is updated too when it is this book. The shelf is then told to refresh.
		if (!ConstantConfigs.saveBook)
			return;
		if (curBook != null && curChapter != null) {
			int offset = getOffset();
			curBook.setItemType(2);
			curBook.setChapterIndex(curChapter.getChapterIndex());
			curBook.setChapterName(curChapter.getChapterName());
			curBook.setBookmarkOffset(offset);
			curBook.setListen(bookListenView.getVisibility() == View.VISIBLE);
			if (bookListenView.getVisibility() == View.VISIBLE) {
				if (BookPlayService.isStarted()) {
					curBook.setReadType("3");
				} else {
					curBook.setReadType("2");
				}
			}
			else
				curBook.setReadType("1");
			curBook.setShelfShow("1");
			curBook.setNextReadTime(System.currentTimeMillis());
			HistoryBookManager dbManager = HistoryBookManager.getInstance();
			GuGuBook bookInDB = dbManager.getBookById(curBook.getContentID());
			if (bookInDB != null) {
				dbManager.update(curBook, bookInDB.getId());
			} else {
				dbManager.saveHistoryBook(curBook);
			}
			
			GuGuBook lastAudioBook = dbManager.getLastAudioBook();
			if (lastAudioBook != null && lastAudioBook.getContentID().equals(curBook.getContentID())) {
				dbManager.saveAudioBook(curBook);
			}
			
			Intent intent = new Intent("com.iflytek.ggread.ACTION_BOOK_SHELF_ADD");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}
	
	/**
	 * 处理书籍跳到第一位
	 */
	public void moveBookToFirst() {
		// Marks the book as just read and clears its update badge, so the shelf refreshes it on
		// the ACTION_BOOK_SHELF_ADD broadcast.
		if (!ConstantConfigs.saveBook)
			return;
		if (curBook != null) {
			getOffset();
			
			curBook.setNextReadTime(System.currentTimeMillis()); //更新时间从而跳到第一个
			curBook.setToShowUpdateStauts(false); //隐藏更新状态标志
			if (curBook != null){
				HistoryBookManager.getInstance().update(curBook, curBook.getId());
			}
			Intent intent = new Intent("com.iflytek.ggread.ACTION_BOOK_SHELF_ADD");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		FlowerCollector.onResume(this);
		// Begins analytics for the listen page or the read page to match what onPause ends. The
		// hand-off dialog from audio to speech is then checked on every resume.
		if (isBookListenViewShow()) {
			FlowerCollector.onPageStart("PAGE_BOOK_LISTEN");
		} else {
			FlowerCollector.onPageStart("PAGE_BOOK_READ");
			FlowerCollector.onEventBegin(this, "EVENT_READ_BOOK");
		}
		
		showAudioToTTSDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login the pending chapter is requested again. After a purchase the
		// adapter is dropped as well, so the chapter is paged and shown from scratch.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			if (resultCode == RESULT_OK) {
				loadChapter(pendingChapterIndex);
			}
			break;
		case REQUEST_CODE_PURCHASE:
			if (resultCode == RESULT_OK) {
				adapter = null;
				loadChapter(pendingChapterIndex);
			}
			break;
		default:
			break;
		}
	}

	public static void start(Context context, String bookId, int openedChapterID, boolean isListen, int bookSource, String from) {
		// CLEAR_TOP finishes any screens above an existing reader instance; the chosen chapter
		// travels as openedChapterID.
		Intent intent = new Intent(context.getApplicationContext(), GuGuBookReadActivity.class);
		intent.putExtra("contentID", bookId);
		intent.putExtra("openedChapterID", openedChapterID);
		
		intent.putExtra("isListen", isListen);
		intent.putExtra("from", from);
		intent.putExtra("bookSource", bookSource);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	public static void resetParam(boolean all) {
		// Only a showFeePage of 2 survives a partial reset, along with its payType. A full reset
		// clears everything.
		orderState = 0;
		if (all || showFeePage != 2) {
			showFeePage = 0;
			payType = null;
		}			
		mLastReadChapterID = null;
		readFeeChapterID = 0;
	}
	public static void start(Context context, String bookId, boolean isListen, int bookSource, String from) {
		// No openedChapterID is put, so onCreate reads 0 and opens the chapter saved in history.
		Intent intent = new Intent(context.getApplicationContext(), GuGuBookReadActivity.class);
		intent.putExtra("contentID", bookId);
		intent.putExtra("isListen", isListen);
		intent.putExtra("bookSource", bookSource);
		intent.putExtra("from", from);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	public static void start(Context context, BookAudioChapter audioChapter, String bookId, String from) {
		// Opens in listen mode with a given audio chapter. No bookSource is passed, so onCreate
		// reads 0.
		Intent intent = new Intent(context.getApplicationContext(), GuGuBookReadActivity.class);
		intent.putExtra("audioChapter", audioChapter);
		intent.putExtra("contentID", bookId);
		intent.putExtra("isListen", true);
		intent.putExtra("from", from);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private boolean isChapterLoaded(int chapterIndex) {
		// Checks only the loaded list, so a chapter already in the pager is not requested a second
		// time.
		for (Chapter chapter : chapters) {
			if (chapter.getChapterIndex() == chapterIndex) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isChapterOpened(int chapterIndex) {
		if (curChapter != null) {
			if (chapterIndex == curChapter.getChapterIndex()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isFirstPage() {
		// True when nothing is open, or when the pager is on item 0 of chapter 1 or lower.
		// previousChapter shows the first-page toast in that case.
		if (curChapter == null)
			return true;
		
		boolean result = viewPager.getCurrentItem() == 0 && curChapter.getChapterIndex() <= 1;
		
		return result;
	}
	
	private boolean isLastPage() {
		// True when nothing is open, or on the last pager item of the chapter whose index equals
		// the book's chapter count. readNextChapter then ends listening or shows the feedback
		// page.
		if (curChapter == null || curBook == null)
			return true;
		
		boolean result = viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1
				&& curChapter.getChapterIndex() == curBook.getChapterListSize();
		
		return result;
	}
	
	final void changeBackgroundImage() {
		// Repaints only the pager pages that exist as children right now, plus the feedback page
		// and the root.
		int imageId = SystemInfo.readingConfigs.getBackImage();
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View view = viewPager.getChildAt(i);
			view.setBackgroundResource(imageId);
		}
		mPageFeedback.setBackgroundResource(imageId);
		readContentView.setBackgroundResource(imageId);
	}
	
	final void keepScreenON() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void releaseScreenON() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	final void setAutoCacheState(boolean isAutoCaching) {
		// Guarded because callers may run before or without a catalog view.
		if (bookCatalogView != null) {
			bookCatalogView.setAutoCaching(isAutoCaching);
		}
	}
	
	final void setBookmark() {
		// The icon and the menu's bookmark state follow whether the current page has any
		// bookmarks.
		if (curChapter != null && adapter != null) {
			pageBookmarks = bookmarkModel.getBookmarks(curChapter, adapter.getCurrentPage());
			if (!pageBookmarks.isEmpty()) {
				bookmarkView.setVisibility(View.VISIBLE);
			} else {
				bookmarkView.setVisibility(View.GONE);
			}
			settingView.setBookmarkState(!pageBookmarks.isEmpty());
		}
	}
	
	private void setBookmarkList() {
		// Reloads bookmarks from the model each time, so the catalog view sees additions and
		// deletions.
		bookmarks = bookmarkModel.loadBookmarks(bookId);
		if (bookCatalogView != null) {
			bookCatalogView.setBookmarks(bookmarks);
		}
	}
	
	final void setCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		timeTextView.setText(format.format(calendar.getTime()));
		new TimeUpdateHandler(this).sendEmptyMessageDelayed(0, 60000);
	}
	
	/**
	 * Percentage through the chapter, shown in the footer and on the settings slider. Offset 301
	 * of 830 gives (int)(30100 / 830) = 36. It is skipped while the chapter has no pages.
	 */
	final void setProgress() {
		if (curChapter == null) {
			return;
		}
		
		if (curChapter.getPages().size() != 0) {
			int offset = getOffset();
			int progress = (int)(offset * 100.0f / curChapter.totalTextCount());
	
			settingView.setChapterProgress(progress);
			bottomTextView.setText(progress + "%");
		}
	}
	
	final void showAudioToTTSDialog() {
		// The dialog is offered only when the stored hand-off book id is this book and is also the
		// last audio book. It is built once, so its confirm listener keeps the chapterIndex read
		// at that first build.
		GuGuBook book = HistoryBookManager.getInstance().getLastAudioBook();
		String bookId = PreferenceUtils.getInstance().getString("audio_to_tts_book_id");
		final int chapterIndex = PreferenceUtils.getInstance().getInt("audio_to_tts_chapter_index");
		if (book != null && !TextUtils.isEmpty(bookId) && book.getContentID().equals(bookId) &&
				bookId.equals(this.bookId)) {
			if (audioToTTSDialog == null) {
				audioToTTSDialog = new AlertDialog(context);
				audioToTTSDialog.setTitle(R.string.player_tip_title);
				audioToTTSDialog.setMessage(R.string.audio_to_tts);
				audioToTTSDialog.setNegativeButton(context.getString(R.string.alert_cancel), new AudioToTtsCancelListener(this));
				audioToTTSDialog.setPositiveButton(R.string.listen_tts, new AudioToTtsConfirmListener(this, chapterIndex));
				audioToTTSDialog.setHighlight(0);
			}
			audioToTTSDialog.setCanceledOnTouchOutside(false);
			audioToTTSDialog.show();
		}
	}
	
	final void showCatalogView(boolean show) {
		// The settings menu is hidden first without animation, so it never sits over the catalog.
		showSettingView(false, false);
		if (show) {
			if (curChapter != null) {
				bookCatalogView.setSelectedChapter(curChapter.getChapterIndex());
			}
			bookCatalogView.updateViewWithData();
			setBookmarkList();
			bookCatalogView.show();
		} else {
			bookCatalogView.hide();
		}
	}
	
	final void showChangeReadProgressTipView(int progress) {
		if (curChapter == null) {
			return;
		} 
		readProgressTipView.setVisibility(View.VISIBLE);
		readProgressTipView.setText(getString(R.string.chapter_progress, 
				curChapter.getChapterName(), progress + "%"));
	}
	
	private void showFeedbackPage() {
		// The enter animation is loaded once. The page becomes visible as the animation starts and
		// is filled by initFeedbackPage when it ends. clearAnimation lets a repeated call restart
		// it.
		if (feedbackPageEnterAnim == null) {
			feedbackPageEnterAnim = AnimationUtils.loadAnimation(context, R.anim.book_reading_feedback_enter);
			feedbackPageEnterAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mPageFeedback.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					initFeedbackPage();
				}
			});
		}
		
		mPageFeedback.clearAnimation();
		mPageFeedback.startAnimation(feedbackPageEnterAnim);
	}
	
	final void initFeedbackPage() {
		// A serial that is not finished offers the urge-update button; any other book offers the
		// not-complete link. A stored record of 1 for this book shows the control already used.
		if (curBook.isSerial() && !curBook.getIsFinish()) {//连载小说
			mBookNotCompleteView.setVisibility(View.GONE);
			mBtnFeedback.setVisibility(View.VISIBLE);
			
			if (Feedbacker.getInstance(context).getFeedbackRecord(bookId, "feedback_urge_new") == 1) {
				updateBtnFeedbackStatus(false, true);
			} else {
				mBtnFeedback.setOnClickListener(new UrgeNewFeedbackClickListener(this));
			}
			mTvFeedbackTip.setText(getString(R.string.bookread_to_be_continue));
		} else {//完本
			mBookNotCompleteView.setVisibility(View.VISIBLE);
			mBtnFeedback.setVisibility(View.GONE);
			
			if (Feedbacker.getInstance(context).getFeedbackRecord(bookId, "feedback_book_not_cmpl") == 1) {
				updateTvFeedbackBtnStatus(false, true);
			} else {
				mTvClickToFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				mTvClickToFeedback.setOnClickListener(new NotCmplFeedbackClickListener(this));
			}
			mTvFeedbackTip.setText(getString(R.string.bookread_final_chapter));
		}
	}
	
	final void hideFeedbackPage() {
		// The page is hidden only when the exit animation ends, so it stays visible while it
		// slides out.
		if (feedbackPageExitAnim == null) {
			feedbackPageExitAnim = AnimationUtils.loadAnimation(context, R.anim.book_reading_feedback_exit);
			feedbackPageExitAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mPageFeedback.setVisibility(View.GONE);
				}
			});
		}
		mPageFeedback.startAnimation(feedbackPageExitAnim);
	}
	
	final void showPages() {
		// Builds a fresh adapter over the current chapter's pages, starts on page 0, and then
		// jumps to bookmarkOffset if one is set. curChapter must be non-null here.
		chapterNameView.setText(curChapter.getChapterName());
		
		adapter = new BookPagerAdapter(this, curChapter.getPages());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0, false);
		setProgress();
		setBookmark();
		
		// flip to bookmark page, if bookmarkOffset is larger than 0
		flipToPage();
	}
	
	final void showSettingView(boolean show) {
		// Hiding through this overload uses the slide animation.
		showSettingView(show, true);
	}
	
	/**
	 * @param slip 隐藏菜单时是否使用动画
	 */
	final void showSettingView(boolean show, boolean slip) {
		// While the listen panel is visible the menu is never shown or hidden from here.
		if (bookListenView.getVisibility() == View.VISIBLE) {
			return;
		}
		
		if (settingView != null) {
			if (show) {
				// The settings view is added to the layout lazily, the first time it is shown.
				if (settingView.contentView.getParent() == null) {
					readContentView.addView(settingView.contentView);
				}
				if (curChapter != null && curBook != null) {
					// Previous is enabled from chapter 2 on. Next is enabled while the index is
					// below the book's chapter count, so chapter 20 of 20 gets false.
					boolean hasPrev = curChapter.getChapterIndex() > 1;
					boolean hasNext = curChapter.getChapterIndex() >= curBook.getChapterListSize() ? false : true;
					settingView.settingChapterButtonStatus(hasPrev, hasNext);
				} else {
					settingView.settingChapterButtonStatus(false, false);
				}
				settingView.showMenuView();
			} else {
				settingView.hideMenuView(slip);	
			}
			// The screen-on flag is released while the menu is open and set again when it closes.
			if (!show) {
				keepScreenON();
			} else {
				releaseScreenON();
			}
		}
	}
	
	final void startAutoCacheChapter() {
		if (curBook != null && HistoryBookManager.getInstance().getBookById(bookId) != null
				&& isNetConnected() && !bookCatalogView.isChapterSyncing()) {
			// Caches up to CACHE_CHAPTERS chapters from pendingChapterIndex, clipped to the book's
			// chapter count. Starting at 18 of 20 gives end 20 and count 3. Only runs for books in
			// history, with network, and while the catalog is not syncing.
			int startIndex = pendingChapterIndex;
			int count = CACHE_CHAPTERS;
			int endIndex = startIndex + CACHE_CHAPTERS;
			if (endIndex > curBook.getChapterListSize()) {
				endIndex = curBook.getChapterListSize();
				count = endIndex - startIndex + 1;
			}
			
			// The check includes endIndex, so unclipped it covers one more chapter than the count
			// requested. The download is skipped only if every one of them is cached.
			if (!isChaptersDownloaded(startIndex, endIndex)) {
				// Unclipped from chapter 3 this is 5, while the request asks for CACHE_CHAPTERS
				// chapters starting at 3.
				cacheChapterSize = endIndex - startIndex;
				ChapterDownloader.startDownload(bookId, startIndex, count, mChapterDownloadListener);
			}
		}
	}
	
	private boolean isNetConnected() {
		return IflyHelper.isConnectNetwork(this);
	}
	
	private boolean isChaptersDownloaded(int startChapterIndex, int endChapterIndex) {
		// Walks the range inclusively and stops at the first chapter not cached. An empty range,
		// with start above end, counts as downloaded.
		for (; startChapterIndex <= endChapterIndex; startChapterIndex++) {
			if (!BookDownloadManager.getInstance(context).isChapterCached(bookId, startChapterIndex)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Receives the progress of the background chapter downloads that startAutoCacheChapter starts.
	 */
	IChapterDownloadListener mChapterDownloadListener = new AutoCacheDownloadListener(this);
	
	final void nextChapter() {
		Logging.d(TAG, "nextChapter()");
		// Acts only on the last pager item and while no chapter is loading. With downloadSwitch[2]
		// on and the next chapter above IflytekConfigs.read_chapter, a dialog is shown instead of
		// loading. Any exception in the check falls through to readNextChapter.
		if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1 && !isLoadingChapter) {
					try {
						if (IflytekConfigs.downloadSwitch[2]) {
							if (curChapter.getChapterIndex() + 1 > IflytekConfigs.read_chapter) {
								UpgradeDialog.showDownLoadDialog(GuGuBookReadActivity.this, "提示", IflytekConfigs.UP_30_CONTENT, "取消", 1, 1,2);
							}else {
								readNextChapter();
							}
						} else {
						readNextChapter();
						}
					}catch (Exception e){
						readNextChapter();
					}
		}
	}

	final void nextPage() {
		// Inside a chapter it moves one page without animation; from the last page it goes to the
		// next chapter.
		if (viewPager != null && viewPager.getAdapter() != null) {
			if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
			} else {
				nextChapter();
			}
		}
	}
	
	final void previousChapter() {
		Logging.d(TAG, "previousChapter()");
		// Works like nextChapter: only from pager item 0 and while idle. A chapter already in the
		// loaded list is not requested again.
		if (viewPager.getCurrentItem() == 0 && !isLoadingChapter) {
			if (isFirstPage()) {
				ToastUtil.showToast(R.string.first_page);
				return;
			} else {
				loadNextOrPrevious = LOAD_PREVIOUS_CHAPTER;
				pendingChapterIndex = curChapter.getChapterIndex() - 1;
				if (!isChapterLoaded(pendingChapterIndex)) {
					loadChapter(pendingChapterIndex);
				}
			}
		}
	}
	
	final void previousPage() {
		// Mirrors nextPage, but first requires an open chapter.
		if (curChapter == null) {
			return;
		}

			if (viewPager.getCurrentItem() > 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, false);
			} else {
				previousChapter();
			}

	}
	
	/**
	 * @return  返回包含此书签的页码
	 */
	private int getPageIndexByOffset(Chapter chapter, int bookmarkOffset) {
		// Adds page text counts until the running total reaches the offset and returns that page's
		// index. With pages of 300, 280 and 250, offset 301 gives page 1 and 830 gives page 2. An
		// offset beyond the chapter's total leaves the result at 0.
		int pageIndex = 0;
		int offset = 0;
		for (int i = 0; i <  chapter.getPages().size(); i++) {
			ReadTextPage page = chapter.getPages().get(i);
			offset += page.totalTextCount();
			if (offset >= bookmarkOffset) {
				pageIndex = page.getIndex();
				break;
			}
		}
		
		return pageIndex;
	}
	
	final void flipToPage() {
		// Values of 0 or below, including CONST_BOOKMARK_INIT, leave the pager where showPages put
		// it.
		if (bookmarkOffset > 0 && adapter != null && curChapter != null) {
			adapter.goToPage(curChapter.getChapterIndex(), getPageIndexByOffset(curChapter, bookmarkOffset));
		}
	}
	
	final void hideChangeReadProgressTipView() {
		if (curChapter == null) {
			return;
		}
		readProgressTipView.setVisibility(View.GONE);
	}
	
	final void updateReadProgress(int progress) {
		if (curChapter == null || adapter == null || readProgressTipView == null) {
			return;
		} 
		
		readProgressTipView.setText(getString(R.string.chapter_progress, 
				curChapter.getChapterName(), progress + "%"));
		// Maps a percentage to a page by page count. With 12 pages, 50% gives page 6 and 99% gives
		// (int)11.88, page 11.
		int pageIndex = (int) (curChapter.getPages().size() * progress / 100.0f);
		adapter.goToPage(curChapter.getChapterIndex(), pageIndex);
	}
	
	final void updateTvFeedbackBtnStatus(boolean isFeedbackBtnEnable, boolean isForceUpdate) {
		// isForceUpdate only decides whether the thank-you text and the removal of the underline
		// are applied when disabling; clickability always follows the first flag.
		if (isFeedbackBtnEnable) {
			mTvClickToFeedback.setText(R.string.bookread_click_to_feedback);
			mTvClickToFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mTvClickToFeedback.invalidate();
			mTvClickToFeedback.setClickable(true);
		} else {
			
			if (isForceUpdate) {
				mTvClickToFeedback.setText(R.string.bookread_thank_you_for_feedback);
				mTvClickToFeedback.getPaint().setFlags(0);
				mTvClickToFeedback.invalidate();
			}
			mTvClickToFeedback.setClickable(false);
		}
	}
	
	final void updateBtnFeedbackStatus(boolean isFeedbackBtnEnable, boolean isForceUpdate) {
		// Selected and disabled together mark the urge request as sent; isForceUpdate only swaps
		// the label.
		if (isFeedbackBtnEnable) {
			mBtnFeedback.setText(R.string.bookread_feedback_urge_new);
			mBtnFeedback.setSelected(false);
			mBtnFeedback.setEnabled(true);
		} else {
			if (isForceUpdate) {
				mBtnFeedback.setText(R.string.bookread_already_feedback_urge_new);
			}
			mBtnFeedback.setSelected(true);
			mBtnFeedback.setEnabled(false);
		}
	}
	
	final void postBookUrgeFeedbackData(String contentID) {
		// The device id, when present, is appended to the content id and the whole string is
		// URL-encoded as UTF-8. For example "123 [deviceid = X]" becomes
		// "123+%5Bdeviceid+%3D+X%5D". The result comes back through mBookUrgePostObserver.
		String type = contentID;		
		try {
			String deviceid = IflySetting.getInstance().getString("com.iflytek.read.IFLY_XPUSH_DEVICE_ID");
			if (deviceid != null && deviceid.length()!= 0) {
				type += " [deviceid = " + deviceid + "]";
			}
			type = URLEncoder.encode(type, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Feedbacker.getInstance(context).syncPostBookUrgeInfo(type, mBookUrgePostObserver);
	}
	
	final void postBookNotCmplFeedbackData(String contentId) {
		// Builds the same encoded text as postBookUrgeFeedbackData but posts a not-complete report
		// through mBookNotCmplPostObserver.
		String type = contentId;		
		try {
			String deviceId = IflySetting.getInstance().getString("com.iflytek.read.IFLY_XPUSH_DEVICE_ID");
			if (deviceId != null && deviceId.length()!= 0) {
				type += " [deviceid = " + deviceId + "]";
			}
			type = URLEncoder.encode(type, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		Feedbacker.getInstance(context).syncPostBookNotCmplInfo(type, mBookNotCmplPostObserver);
	}

	//定义几个反馈回调的操作
	IObserver mBookNotCmplPostObserver = new NotCmplFeedbackObserver(this);
	
	
	/**
	 * The two observers receive the posting results, which sendUITipMsg can pass on to mUIHandler
	 * on the UI thread.
	 */
	IObserver mBookUrgePostObserver = new UrgeNewFeedbackObserver(this);
	final void sendUITipMsg(int showToastMsg, Object obj) {
		// Runs mUIHandler on the UI thread after 50 ms, for toast messages carrying a resource id
		// in obj.
		Message msg = new Message();
		msg.what = showToastMsg;
		msg.obj = obj;
		Dispatch.getInstance().sendMessageDelayedUiThread(msg,50,TAG,mUIHandler);
	}
	
	
	final void sendUITipMsg(int showToastMsg, Object obj,int arg1,int arg2) {
		// The same path with no delay, carrying CONST_ENABLE or CONST_UNABLE in arg1 for the
		// feedback-control updates.
		Message msg = new Message();
		msg.what = showToastMsg;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		Dispatch.getInstance().sendMessageDelayedUiThread(msg,0,TAG,mUIHandler);
	}
	HandleListener mUIHandler = new HandleListener() {
		
		@Override
		public void handleMessage(Message curMsg) {
		    switch(curMsg.what) {       
	        case MSG_TIP_TOAST:
	            if (curMsg.obj instanceof Integer) {
	                int resId = (Integer)curMsg.obj;
	                String tip = getString(resId);
	                // A download-failure toast becomes a no-network toast when the device is
	                // offline, so the message names the likelier cause.
	                if (resId == R.string.download_failed && !isNetConnected()) {
	                    tip = getString(R.string.no_netconnection);
	                }
	                ToastUtil.showToast(tip);
	            }   
	            break;
	        case MSG_UPDATE_BTN_URGE_BOOK_STATUS:    
	            // Disabling also forces the "already sent" text and shows a toast.
	            if (curMsg.arg1 == CONST_ENABLE) {
	                updateBtnFeedbackStatus(true, false);
	            }
	            else {
	                updateBtnFeedbackStatus(false, true);
	                ToastUtil.showToast(R.string.already_feedback);
	            }
	            break;
	        case MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS:
	            if (curMsg.arg1 == CONST_ENABLE) {
	                updateTvFeedbackBtnStatus(true, false);
	            }
	            else {
	                updateTvFeedbackBtnStatus(false, true);
	                ToastUtil.showToast(R.string.thank_you_for_feedback);
	            }
	            break;
	        default:
	            break;
		    }
		}
	};
	/**
	 * Message codes handled by mUIHandler; they only need to differ from each other within this
	 * handler.
	 */
	protected static final int MSG_TIP_TOAST = 10204 ;
	protected static final int MSG_UPDATE_BTN_URGE_BOOK_STATUS = 10205 ;
	protected static final int MSG_UPDATE_BOOK_NOT_COMPLETE_STATUS = 10206 ;

	public String getPageId(){
		// Returns the chapter percentage as text, computed the same way as setProgress. "0" comes
		// back only when the footer view is missing.
		if(bottomTextView != null){
			int offset = getOffset();
			int total = curChapter.totalTextCount();
			return "" + (int) (offset * 100.0f / total);
		}

		return "0";
	}
	@Override
	public void onLoadBookCatalogSuccess(List<Chapter> chapterList) {
		// A catalog result arriving after the screen is gone is dropped.
		if (isDestroyed()) {
			return;
		}
		if (chapterList != null) {
			bookCatalogView.setCatalog(chapterList, pendingChapterIndex);
			bookCatalogView.updateViewWithData();
		}
	}
	
	@Override
	public void onLoadBookCatalogStart() {
		bookCatalogView.showLoadingView();
	}
	
	@Override
	public void onLoadBookCatalogEnd() {
		bookCatalogView.hideLoadingView();
	}
	
	@Override
	public void onLoadBookCatalogFailed(IflyException exception) {
		bookCatalogView.showErrorView();
	}

	@Override
	public void onLoadChapterFailed(IflyException exception) {
		// A failed chapter load pauses the player, so it does not wait on text that will not come.
		bookListenView.pause();
	}
	
	@Override
	public void onLoadChapterSuccess(Chapter chapter) {
		// Each chapter from the lyric range is collected. Only when loadChapterSize reaches zero
		// is the list sorted and passed to the player, so it receives the whole range once, in
		// order.
		if (chapter != null) {
			try {
				loadChapterSize--;
				chapterList.add(chapter);
				if (loadChapterSize == 0) {
					Collections.sort(chapterList);
					bookListenView.setChapters(chapterList);
					if (bookListenView instanceof AudioPlayerController) {
						((AudioPlayerController) bookListenView).setLrc(lrc);
						//播放音频
						if (audioChapter != null && !audioChapter.getAudioUrl().equals("")) {
							// With no chapter open yet, the first chapter of the sorted range is
							// shown so the page text exists behind the audio.
							if (curChapter == null) {
								curChapter = chapterList.get(0);
								showPages();
							}
							
							if (curChapter != null) {
								String time = "00:00";
								
								// Coming from read mode, the start time comes from the lyric item
								// covering the first sentence of the current page. A sentence that
								// began on an earlier page is replaced by the next one, so
								// playback starts on text the reader can see. Without that
								// sentence, the page offset is used.
								if (listenFromReadMode) {
									Sentence sentence = ReadUtil.getSentenceByWord(curChapter, 
											adapter.getCurrentPage().getLines().get(0).mTextWords.get(0));
									if (sentence != null) {
										if (sentence.getWords().get(0).pageIndex < adapter.getCurrentPage().getIndex()) {
											sentence = ReadUtil.getNextSentence(curChapter, sentence);
										}
										if (sentence != null && sentence.getWords() != null && !sentence.getWords().isEmpty()) {
											Logging.d("TAG", "sentence : " + sentence.getContent());
												time = binarySearchLrcItem(lrc, curChapter.getChapterIndex(),
														sentence.getWords().get(0).offset);
										} else {
											time = binarySearchLrcItem(lrc, 
													curChapter.getChapterIndex(), getOffset());
										}
									} 
								} else {
									// Otherwise playback resumes at the saved play-note time, but
									// only when the note is for this audio chapter; anything else
									// starts at 00:00.
									realPlayNoteObj = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId(bookId);
									if (realPlayNoteObj != null) {
										if (realPlayNoteObj.getChapterId().equals(String.valueOf(audioChapter.getChapterId()))) {
											time = DateTimeUtil.stringForTime((int) realPlayNoteObj.getTime());
										}
									}
								}
								
								// "mm:ss" text converted to milliseconds, the start position
								// passed to BookPlayService.
								int totalDuration = DateTimeUtil.timeStringToMills(time);
								// Shortcut launches open paused, unless the audio plays already. A
								// switch from read mode always plays.
								boolean isPlay = !"from_shortcut".equals(from) || ConstantConfigs.isPlaying;
								if (listenFromReadMode) {
									isPlay = listenFromReadMode;
								} else if (!isPlay) {
									bookListenView.pause();
								}
								// The service starts only while the panel is visible; a hidden
								// panel leaves the chapters loaded but silent.
								if (bookListenView.getVisibility() == View.VISIBLE) {
									BookPlayService.start(this, curBook, audioChapter, totalDuration, isPlay);
								}
							}
						} else {
							bookListenView.pause();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 按播放时间查找歌词项，找不到时返回首项或末项
	 */
	private AudioPlayLrcObj.LrcItemObj binarySearchLrcItem(AudioPlayLrcObj lrc, long time) {
		// Returns null for a negative time or an empty list. The loop compares the time with each
		// item's from and to values. A miss falls back to the first item when the search ended at
		// index 0 and to the last when it ended at the final index. A miss between them returns
		// null. With items 0–10, 10–20 and 20–30, time 35 gives the last item and 5 gives the
		// first.
		if (time < 0) {
			return null;
		}
		List<AudioPlayLrcObj.LrcItemObj> items = lrc.getLrcItemList();
		if (items.isEmpty()) {
			return null;
		}
		int high = items.size() - 1;
		int mid = 0;
		int low = 0;
		AudioPlayLrcObj.LrcItemObj item;
		while (true) {
			if (low > high) {
				item = null;
				break;
			}
			// "+" binds tighter than ">>>", so this is (low + high) >>> 1, an unsigned halving
			// that cannot go negative.
			mid = low + high >>> 1;
			item = items.get(mid);
			float from = item.getFrom();
			float to = item.getTo();
			if (time < from) {
				high = mid - 1;
			} else {
				if (!(time > to)) {
					break;
				}
				low = mid + 1;
			}
		}
		if (mid == 0) {
			return lrc.getLrcItemList().get(0);
		}
		if (mid == items.size() - 1) {
			item = items.get(items.size() - 1);
		}
		return item;
	}
	
	/**
	 * 按章节偏移查找对应的播放时间
	 */
	private String binarySearchLrcItem(AudioPlayLrcObj lrc, int chapterIndex, int offset) {
		// Turns a chapter and character offset into a fractional chapter position and returns the
		// time of the lyric item that spans it. A null or empty lyric and a miss away from the
		// ends give "00:00". The total comes from curChapter, so curChapter must be the chapter
		// being passed.
		if (lrc == null) {
			return "00:00";
		}
		List<AudioPlayLrcObj.LrcItemObj> items = lrc.getLrcItemList();
		if (items.isEmpty()) {
			return "00:00";
		}
		int high = items.size() - 1;
		int total = curChapter.totalTextCount();
		// Chapter 3, offset 301 of 830 gives 3 + 300 / 830 ≈ 3.361.
		float chapterOffset = chapterIndex + (offset - 1.0F) / total;
		Logging.d("TAG", "offset : " + offset + ", total : " + total + ", chapterOffset : " + chapterOffset);
		AudioPlayLrcObj.LrcItemObj item = null;
		int low = 0;
		int mid = 0;
		String time;
		while (true) {
			if (low > high) {
				time = "00:00";
				break;
			}
			mid = low + high >>> 1;
			item = items.get(mid);
			if (chapterOffset < item.getFromChapterOffset()) {
				high = mid - 1;
				continue;
			}
			if (!(chapterOffset > item.getToChapterOffset())) {
				time = item.getTime();
				break;
			}
			low = mid + 1;
		}
		if (mid == 0) {
			return items.get(0).getTime();
		}
		if (mid == items.size() - 1) {
			return items.get(items.size() - 1).getTime();
		}
		// On a hit nearer the item's end than its start, the next item's time is used. For an item
		// spanning 3.30–3.40, position 3.38 picks the following item.
		if (chapterOffset - item.getFromChapterOffset() > item.getToChapterOffset() - chapterOffset) {
			time = items.get(mid + 1).getTime();
		}
		return time;
	}
	
	@Override
	public String getBookId() {
		return bookId;
	}
	
	@Override
	public int getBookSource(){
		return bookSource;
	}
	
	public int processMenuEvent(int index, int menuId) {
		// Returns 1 when a setting actually changed and 0 otherwise, so callers can tell a no-op
		// at the size limits.
		int result = 0;
		switch(index) {
		case MENU_INDEX_CHANGE_FONT:
			if (curChapter != null) {
				boolean changed = false;
				// Font size steps by 5: id 1 shrinks only while above 15 and id 2 grows only while
				// below 55. From 20 one shrink gives 15 and a further one is refused; from 50 one
				// grow gives 55.
				if (menuId == 1) {
					if (SystemInfo.readingConfigs.nFontHeight > 15) {
						int size = (SystemInfo.readingConfigs.nFontHeight - 5);
						SystemInfo.readingConfigs.setFontHeight(size);
						SystemInfo.readingConfigs.saveSettingData(this);
						changed = true;
						ReadTextDefine.INIT_LAYOUT_PARAM = changed;
					}
				} else if (menuId == 2) {
					if (SystemInfo.readingConfigs.nFontHeight < 55) {
						int size = (SystemInfo.readingConfigs.nFontHeight + 5);
						SystemInfo.readingConfigs.setFontHeight(size);
						SystemInfo.readingConfigs.saveSettingData(this);
						changed = true;
						ReadTextDefine.INIT_LAYOUT_PARAM = changed;
					}
				}
				
				// Taken before splitPages so it refers to the old pagination. On the last page
				// getOffset gives the chapter end, so the page's first character is taken there.
				int offset = getOffset();
				int last = curChapter.getPages().size() - 1;
				if (offset > 0 && adapter.getCurrentPage().getIndex() == last) {
					// With pages of 300, 280 and 250, the last page's offset 830 becomes 830 − 249
					// = 581, which is 300 + 280 + 1, the same first-character rule that getOffset
					// uses for the other pages.
					offset -= curChapter.getPages().get(last).totalTextCount() - 1;
				}
				// The chapter is paginated again at the new size and shown with a new adapter at
				// the saved offset, and the player gets the repaged chapter.
				ReadUtil.splitPages(curChapter);
				adapter = new BookPagerAdapter(this, curChapter.getPages());
				// the pager now holds this chapter alone, so its neighbours are loaded again
				chapters.clear();
				chapters.add(curChapter);
				viewPager.setAdapter(adapter);
				adapter.goToPage(offset);
				setProgress();
				if (bookListenView != null) {
					bookListenView.setChapter(curChapter);
				}
				result = changed ? 1 : 0;
			}
			break;
		case MENU_INDEX_CHANGE_BRIGHT: 
			// Brightness changes are stored and drawn as the same alpha overlay set up in
			// initView.
			if (SystemInfo.readingConfigs.nLight != menuId) {
				SystemInfo.readingConfigs.nLight = menuId;
				SystemInfo.readingConfigs.saveSettingData(this);
				
				int light = SystemInfo.readingConfigs.nLight << 24;
				lightView.setBackgroundColor(light);
				result = 1;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	public void readNextChapter() {
		// Sets the direction and target before loading, unless the chapter is already in the
		// loaded list. At the book's end, listening is stopped through the shared stop broadcast,
		// or the feedback page opens when reading.
		if (!isLastPage()) {
			loadNextOrPrevious = LOAD_NEXT_CHAPTER;
			pendingChapterIndex = curChapter.getChapterIndex() + 1;
			if (!isChapterLoaded(pendingChapterIndex)) {
				loadChapter(pendingChapterIndex);
			}
		} else {
			if(isBookListenViewShow()) {
				ToastUtil.showToast(R.string.setting_speak_txt_exit);
				Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
		    	LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}else {
				showFeedbackPage();
			}
		}
	}

	final void loadChapter(int index) {
		// With no book id nothing is requested. Otherwise the request is skipped only while
		// isLoadingChapter is set and the index is below 1; the result comes back to
		// ChapterLoadCallback.
		if (TextUtils.isEmpty(bookId)) {
			return;
		}
		if (!isLoadingChapter || index >= 1) {
			bookModel.loadBookChapter(bookId, index, bookSource, new ChapterLoadCallback(this));
		}
	}
	
	@Override
	public void hideLoadingOrderTypeView() {
	
		// The loading indicator lives in the catalog when the catalog is open, otherwise in the
		// activity's dialog; showLoadingOrderTypeView picks the same way.
		if (bookCatalogView != null && bookCatalogView.isShow()) {
			bookCatalogView.hideLoadingView();
		} else {
			hideProgress();
		}
	}
	public void enterReadingPageFromCatalog(Chapter chapter, int bookmarkOffset) {
		// Leaves catalog-only mode. The same chapter with a live adapter just jumps to the
		// bookmark page; any other chapter drops the adapter, starts background caching and is
		// loaded fresh.
		contentView.setVisibility(View.VISIBLE);
		this.bookmarkOffset = bookmarkOffset;
		showCatalogView(false);
		if (bookCatalogView != null) {
			isViewCatalog = false;
			bookCatalogView.setOnlyViewCatalogFlag(false);
		}
		
		if (chapter.equals(curChapter) && adapter != null) {
			adapter.goToPage(curChapter.getChapterIndex(), getPageIndexByOffset(curChapter, bookmarkOffset));
		} else {
			adapter = null;
			loadNextOrPrevious = LOAD_NONE;
			pendingChapterIndex = chapter.getChapterIndex();
			startAutoCacheChapter();
			loadChapter(pendingChapterIndex);
		}
	}
	
	public void openPendChapter(Chapter chapter) {
		// An already-open chapter just closes the catalog and menu. Another chapter is loaded from
		// its first page, since the bookmark offset is reset.
		contentView.setVisibility(View.VISIBLE);
		findViewById(R.id.book_read_view).setVisibility(View.VISIBLE);
		pendingChapterIndex = chapter.getChapterIndex();
		startAutoCacheChapter();
		if (isChapterOpened(chapter.getChapterIndex())) {
			showCatalogView(false);
			showSettingView(false);
		} else {
			loadNextOrPrevious = LOAD_NONE;
			bookmarkOffset = CONST_BOOKMARK_INIT;
			adapter = null;
			loadChapter(pendingChapterIndex);
		}
	}
	
	public void finishReadingActivity() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Menu is swallowed when it closes an open menu. The volume keys turn pages when
		// volumeKeyChangePage is 1 and no menu, feedback page or panel is visible; otherwise they
		// reach the system.
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (!bookCatalogView.isShow() && mPageFeedback.getVisibility() != View.VISIBLE && bookListenView.getVisibility() != View.VISIBLE) {
				if (settingView.isShow()) {
					showSettingView(false);
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (SystemInfo.readingConfigs.volumeKeyChangePage == 1) {
				if (settingView.isShow() || mPageFeedback.getVisibility() == View.VISIBLE || bookListenView.getVisibility() == View.VISIBLE) {
					result = super.onKeyDown(keyCode, event);
				} else {
					nextPage();
					result = true;
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (SystemInfo.readingConfigs.volumeKeyChangePage == 1) {
				if (settingView.isShow() || mPageFeedback.getVisibility() == View.VISIBLE || bookListenView.getVisibility() == View.VISIBLE) {
					result = super.onKeyDown(keyCode, event);
				} else {
					previousPage();
					result = true;
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back closes the topmost layer first: catalog, then feedback page, then settings. In
			// catalog-only mode, with the listen panel open, or with nothing open, it finishes the
			// activity.
			if(isViewCatalog){
				finishReadingActivity();
				result = super.onKeyDown(keyCode, event);
			}
			//目录
			else if (bookCatalogView != null && bookCatalogView.isShow()) {
				
					bookCatalogView.hide();
				
				result = true;
			} 
			//反馈框
			else if (mPageFeedback.getVisibility() == View.VISIBLE) {
				
					hideFeedbackPage();
				
				result = true;
			} 
			//音频面板
			else if (bookListenView != null && bookListenView.getVisibility() == View.VISIBLE) {
				if (isListenWhenOpen) {
					finishReadingActivity();
					result = true;
				} else {
					finishReadingActivity();
					result = true;
				}
			} else if (settingView.isShow()) {
				showSettingView(false);
				result = true;
			} else {
				finishReadingActivity();
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up of a volume key is consumed as well when paging by volume and the menu is closed,
		// matching the consumed key-down.
		boolean result = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (SystemInfo.readingConfigs.volumeKeyChangePage == 1) {
				if (!settingView.isShow()) {
					result = true;
				} else {
					result = super.onKeyUp(keyCode, event);
				}
			} else {
				result = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}
	

	@Override
	public void onAudioCatalogResult(List<BookAudioChapter> catalogList) {
		// Once the audio catalog arrives, the chapter buttons that onLoadAudioCatalogCountSuccess
		// may have disabled are enabled again.
		bookListenView.setNextChapterEnable(true);
		bookListenView.setPreviousChapterEnable(true);
	}

	@Override
	public void onAudioPrepare(int percent) {
		bookListenView.startLoading();
	}

	@Override
	public void onAudioReady(int percent) {
	}

	@Override
	public void onAudioReturn(String source, BookAudioChapter audioChapter) {
		// Starts the audio chain for one chapter: the speech service stops, a BookPlayService on
		// another chapter stops, and the lyric file at the stored "cdn" prefix plus the chapter's
		// lyric path is requested. chapterList is cleared so chapters of an earlier lyric do not
		// mix in. An empty audio URL only shows a toast.
		bookListenView.setSubtitle(audioChapter.getName());
		chapterList.clear();
		ListenBookService.stop(this);
		if (!TextUtils.isEmpty(audioChapter.getAudioUrl())) {
			if (BookPlayService.isStarted() && !audioChapter.equals(BookPlayService.audioChapter)) {
				BookPlayService.stop(this);
			}
			this.audioChapter = audioChapter;
			

				PreferenceUtils preferenceUtils = PreferenceUtils.getInstance();
				String cdn = preferenceUtils.getString("cdn");
				String url = cdn + this.audioChapter.getLrcUrl();

				lrcPresenter.load(url);
		} else {
			ToastUtil.showToast(R.string.audio_url_is_empty);
		}
	}
	@Override
	public void onAudioReturnError(String source, IflyException exception) {
		
	}

	@Override
	public void onLoadLrcStart() {
		bookListenView.startLoading();
	}

	@Override
	public void onLoadLrcEnd() {
	}

	@Override
	public void onLoadLrcSuccess(AudioPlayLrcObj lrc) {
		// loadChapterSize is set before any chapter request goes out, so the countdown in
		// onLoadChapterSuccess starts at the full range. Chapters 4 to 6 give 3.
		this.lrc = lrc;
		loadChapterSize = lrc.getToChapterIndex() - lrc.getFromChapterIndex() + 1;
		// Outside listen-on-open, the chapter containing the saved play time is also opened in the
		// reader.
		if (!isListenWhenOpen) {
			realPlayNoteObj = RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId(bookId);
			if (realPlayNoteObj != null) {
				lrcItem = binarySearchLrcItem(lrc, realPlayNoteObj.getTime());
			}
			if (lrcItem != null) {
				loadChapter(lrcItem.getChapterIndex());
			}
		}
		chapterList.clear();
		// Requests every chapter the lyric spans, from first to last inclusive; each success
		// arrives in onLoadChapterSuccess.
		for (int chapterIndex = lrc.getFromChapterIndex(); chapterIndex <= lrc.getToChapterIndex(); chapterIndex++) {
			bookChapterPresenter.load(chapterIndex, false);
		}
	}

	@Override
	public void onLoadLrcFailed(IflyException exception) {
		// With this failure code playback still starts from 0 without lyrics. Any other failure
		// pauses the player.
		if ("9999".equals(exception.getCode())) {
			if (bookListenView instanceof AudioPlayerController) {
				((AudioPlayerController) bookListenView).setLrc(null);
			}
			if (bookListenView.getVisibility() == View.VISIBLE) {
				BookPlayService.start(this, curBook, audioChapter, 0.0F, true);
			}
		} else {
			Logging.e(TAG, "audio lrc load failed");
			bookListenView.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Resets the page-turn counter and the static fee fields for the next reader.
		IflySetting.getInstance().setSetting("flip_count", 0);
		
		resetParam(true);
		
		DataCollection.collectWordsEnd();
		if(batteryReceiver != null) {
			batteryReceiver.unregister(); 
		}
	
		// Shared flags go back to their defaults as the reader closes: shelf saving on, audio
		// layout flag off, volume-key paging on.
		ConstantConfigs.saveBook = true;
		ConstantConfigs.intoAudioLayout = false;
		SystemInfo.readingConfigs.volumeKeyChangePage = 1;
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Forwards to onReceive below; registered in registerReceivers and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new ReaderBroadcastReceiver(this);
	
		/** The local broadcasts, as ReaderBroadcastReceiver receives them. */
		final void onReceive(ReaderBroadcastReceiver receiver, final Context context, Intent intent) {
			// Routes each local broadcast by action. Several branches read curChapter, adapter or
			// bookListenView directly and expect them to exist when the action arrives.
			String action = intent.getAction();
			if (ConstantConfigs.isLogging) {
				Logging.d(TAG, action);
			}
			
			if ("com.iflytek.ggread.ACTION_UI_AUDIO_TO_TTS_NEXT_CHAPTER".equals(action)) {
				// The target chapter comes from the extra and defaults to the current one. The
				// adapter is dropped so that chapter is paged and shown from scratch.
				bookListenView.setCurrentChapterIndex(intent.getIntExtra("chapterIndex", curChapter.getChapterIndex()));
				adapter = null;
				pendingChapterIndex = bookListenView.getCurrentChapterIndex();
				startAutoCacheChapter();
				loadChapter(pendingChapterIndex);
				// The open reader takes the hand-off, so nothing is left to offer at the next opening
				// and the recording plays again when it is chosen.
				PreferenceUtils.getInstance().putString("audio_to_tts_book_id", "");
			} else if ("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_AUDIO_CHAPTER".equals(action)) {
					if (isNetConnected()) {
						ToastUtil.showToast(R.string.listen_first_chapter);
					} else {
						ToastUtil.showToast(R.string.audio_no_network);
					}
			} else if ("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_AUDIO_CHAPTER".equals(action)) {
					if (isNetConnected()) {
						ToastUtil.showToast(R.string.listen_last_chapter);
					} else {
						ToastUtil.showToast(R.string.audio_no_network);
					}
			} else if ("com.iflytek.ggread.ACTION_TTS_PREVIOUS_CHAPTER".equals(action)
					|| "com.iflytek.ggread.ACTION_TTS_NEXT_CHAPTER".equals(action)) {
				// The reader and the panel go with speech to its chapter from any page: a loaded one
				// is shown from its first page, another is loaded next to the loaded ones.
				pendingChapterIndex = intent.getIntExtra("chapterIndex", curChapter.getChapterIndex());
				if (isChapterLoaded(pendingChapterIndex)) {
					adapter.goToPage(pendingChapterIndex, 0);
					bookListenView.setChapter(curChapter);
					bookListenView.setSubtitle(curChapter.getChapterName());
				} else {
					// The load direction follows the action, so the new chapter is placed after or
					// before the loaded ones.
					loadNextOrPrevious = "com.iflytek.ggread.ACTION_TTS_NEXT_CHAPTER".equals(action)
							? LOAD_NEXT_CHAPTER : LOAD_PREVIOUS_CHAPTER;
					loadChapter(pendingChapterIndex);
				}
			} else if ("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_PREVIOUS_TEXT_CHAPTER".equals(action)) {
				ToastUtil.showToast(R.string.book_begin);
			} else if ("com.iflytek.ggread.action.ACTION_LISTEN_BOOK_NO_NEXT_TEXT_CHAPTER".equals(action)) {
				// At the end of the text, listening is stopped through the same receiver and the
				// feedback page opens.
				ToastUtil.showToast(R.string.book_end);
				Intent intentStop = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intentStop);
				showFeedbackPage();
			} else if ("com.iflytek.ggread.ACTION_TTS_LISTEN_START".equals(action)) {
				if(isBookListenViewShow()) {
					setProgress();
				} else {
					showSettingView(false);
				}
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_PROGRESS_CHANGED".equals(action)) {
				int progress = intent.getIntExtra("progress", 0);
				updateReadProgress(progress);
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_START".equals(action)) {
				// Opening the panel turns off the catalog's auto-cache state;
				// ACTION_LISTEN_BOOK_STOP turns it back on.
				startListenBook(true);
				setAutoCacheState(false);
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME".equals(action)) {
				// Brings the panel back for a session already running and takes the audio chapter
				// from a started BookPlayService.
				bookListenView.show(true);
				bookListenView.setBook(curBook);
				bookListenView.setChapter(curChapter);
				if (BookPlayService.isStarted()) {
					audioChapter = BookPlayService.audioChapter;
					bookListenView.setSubtitle(audioChapter.getName());
				}

				SystemInfo.changeFullScreenState(this, false);
				findViewById(R.id.book_read_view).setVisibility(View.INVISIBLE);
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP".equals(action)) {
				// Leaving listen mode stops the speech service, shows the reading view again and
				// clears isListenWhenOpen, so a later save records reading.
				ListenBookService.stop(this);
				setAutoCacheState(true);
				isListenWhenOpen = false;
				bookListenView.show(false);
				findViewById(R.id.book_read_view).setVisibility(View.VISIBLE);
			} else if ("com.iflytek.ggread.action.LISTEN_AUDIO_CATALOG_NOT_READY".equals(action)) {
				// With no audio chapter known, listening cannot start, so a no-network toast and
				// the feedback page are shown.
				listenFromReadMode = intent.getBooleanExtra("listen_from_read_mode", false);
				if (audioChapter == null) {
					ToastUtil.showToast(R.string.audio_no_network);
					showFeedbackPage();
				} else {
					startListenBook(true);
					setAutoCacheState(false);
				}
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_START_FROM_CATALOG".equals(action)) {
				// A catalog entry carries either an audio chapter, which starts the audio chain,
				// or a text chapter, which is loaded fresh.
				AudioCatalogDialogInfo info = (AudioCatalogDialogInfo) intent.getSerializableExtra("audioChapter");
				if (info.getBookAudioChapter() != null) {
					onAudioReturn("", info.getBookAudioChapter());
				} else {
					adapter = null;
					pendingChapterIndex = info.getChapter().getChapterIndex();
					loadChapter(pendingChapterIndex);
				}
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PREPARE".equals(action)) {
				bookListenView.startLoading();
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_START".equals(action)) {
				bookListenView.startLoading();
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PAUSE".equals(action)) {
				// Player events are ignored while the user drags the seek bar, so they do not
				// override the drag.
				if (!bookListenView.isDragging())
					bookListenView.pause();
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_COMPLETE".equals(action)) {
				if (!bookListenView.isDragging())
					bookListenView.nextChapter(false);
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_STOP".equals(action)) {
				if (!bookListenView.isDragging() && bookListenView.isPlaying()) {
					bookListenView.pause();
				}
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_ERROR".equals(action)) {
				// When online, with an audio URL and the panel visible, a retry dialog restarts
				// BookPlayService paused at the current time. Offline only a toast is shown.
				if (!bookListenView.isDragging())
					bookListenView.pause();

				if (isNetConnected()) {
					if (audioChapter != null && !TextUtils.isEmpty(audioChapter.getAudioUrl())
							&& bookListenView.getVisibility() == View.VISIBLE) {
						final AlertDialog dialog = new AlertDialog(context);
						playbackErrorDialog = dialog;
						dialog.setMessage(R.string.audio_playback_error_tip);
						dialog.setPositiveButton(getString(R.string.retry),new AlertDialog.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (bookListenView != null)
									bookListenView.pause();
								if (audioChapter != null)
									BookPlayService.start(context, curBook, audioChapter, bookListenView.getCurTime(), false);
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton(getString(R.string.continueListen), new PlaybackErrorDismissListener(receiver));
						dialog.show();
					}
				} else {
					ToastUtil.showToast(R.string.empty_network_error);
				}
				
				if (bookListenView != null) {
					bookListenView.stopLoading();
				}
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING".equals(action)) {
				if (!bookListenView.isDragging())
					bookListenView.play();
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PLAYPROGRESS".equals(action)) {
				// Progress of 100 or more moves the player on to the next chapter.
				if (!bookListenView.isDragging()) {
					int per = intent.getIntExtra("progress", 0);
					Logging.d(TAG, "play progress" + per);
					if(per >= 100){
						bookListenView.nextChapter(true);
					}
					bookListenView.setBufferingPercent(per);
				}
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_SHOW_SETTINGS".equals(action)) {
				showSettingView(true);
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_HIDE_SETTINGS".equals(action)) {
				// Hide requests are ignored while the player is playing.
				if (!bookListenView.isPlaying()) {
					showSettingView(false);
				}
			} else if ("com.iflytek.ggread.ACTION_CHANGE_READ_BACKGROUND".equals(action)) {
				changeBackgroundImage();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_START_CHANGE_PROGRESS".equals(action)) {
				int progress = intent.getIntExtra("progress", 0);
				showChangeReadProgressTipView(progress);
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_STOP_CHANGE_PROGRESS".equals(action)) {
				hideChangeReadProgressTipView();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_NEXT_CHAPTER".equals(action)) {
				nextChapter();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_PREV_CHAPTER".equals(action)) {
				previousChapter();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_ADD_BOOKMARK".equals(action)) {
				// A bookmark on an empty page is refused with a toast.
				if (adapter != null && adapter.getCurrentPage().isEmptyPage()) {
					ToastUtil.showToast(R.string.book_mark_failed_hint);
				} else {
					addBookmark();
				}
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_DELETE_BOOKMARK".equals(action)) {
				deleteBookmark();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_SHOW_CATALOG".equals(action)) {
					showCatalogView(true);
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_PROGRESS".equals(action)) {
				// Moves the pager to the word being spoken.
				adapter.goToPage((ReadTextWord) intent.getSerializableExtra("readTextWord"));
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SENTENCE".equals(action)) {
				bookListenView.highlightSentence((Sentence) intent.getSerializableExtra("sentence"),
						!intent.getBooleanExtra("isFirstSentence", false));
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PLAYTIME".equals(action)) {
				bookListenView.setProgressTime(intent.getIntExtra("time", 0));
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_PLAYALLTIME".equals(action)) {
				bookListenView.setDuration(intent.getIntExtra("alltime", 0));
			} else if ("com.iflytek.ggread.action.PLAY_MEDIA_TIMER".equals(action)) {
				bookListenView.setTimerText(intent.getIntExtra("type", 0), intent.getIntExtra("playTime", 0));
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER".equals(action)) {
				bookListenView.startLoading();
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_BUFFER_RESUME".equals(action)) {
				bookListenView.stopLoading();
			} else if ("com.iflytek.ggread.ACTION_AUDIO_NEXT_CHAPTER".equals(action)
					|| "com.iflytek.ggread.ACTION_AUDIO_PREVIOUS_CHAPTER".equals(action)) {
				onAudioReturn("", (BookAudioChapter) intent.getSerializableExtra("audioChapter"));
			} else if ("com.iflytek.ggread.ACTION_LISTEN_BOOK_FAILED_AFTER_TRY_MANY_TIMES".equals(action)) {
				bookListenView.setFailedAfterRetryManyTimes(true);
				bookListenView.stopLoading();
				AlertDialog dialog = new AlertDialog(context);
				dialog.setMessage(R.string.audio_play_error);
				dialog.setPositiveButton(getString(R.string.retry), new ListenRetryClickListener(receiver, context, dialog));
				dialog.setNegativeButton(getString(R.string.i_know), new SecondDialogDismissListener(receiver, dialog));
				dialog.show();
			} else if ("com.iflytek.ggread.ACTION_READ_BOOK_ERROR_FEEDBACK".equals(action)) {
				SystemInfo.startFeedback(this, getString(R.string.feedback_defaut_content));
			} 
		}

	@Override
	public void onLoadAudioCatalogSuccess(List<BookAudioChapter> audioList) {
		// An empty or short audio list, compared with the book's latest audio chapter, triggers a
		// request for the full list from entry 1.
		if (audioList != null) {
			if (audioList.isEmpty()) {
				bookPlayPresenter.getAudioCatalog(bookId, "1", "1000000");
			} else if (audioList.size() < curBook.getLatestAudioChapterIndex()) {
				bookPlayPresenter.getAudioCatalog(bookId, "1", "1000000");
			}
		}
	}

	@Override
	public void onLoadAudioCatalogFinish() {}

	@Override
	public void onLoadAudioCatalogCountSuccess(int catalogCount) {
		// While the audio catalog is short, the chapter buttons stay disabled until
		// onAudioCatalogResult enables them.
		if (catalogCount < curBook.getLatestAudioChapterIndex()) {
			bookPlayPresenter.getAudioCatalog(bookId, "1", "1000000");
			bookListenView.setNextChapterEnable(false);
			bookListenView.setPreviousChapterEnable(false);
		}
	}

	@Override
	public void onLoadAudioCatalogStart() {}

	@Override
	public void onLoadAudioUrlFailed(IflyException exception) {
		// With this code the audio is dropped and the current page is read aloud through
		// ListenBookService, starting from the sentence headed by the page's first word. An empty
		// page pauses and shows a toast instead. Any other code pauses and shows the error
		// message.
		if ("1000".equals(exception.getCode())) {
			BookPlayService.stop(this);
			GuGuApp.setChapter(curChapter);
			bookListenView.setChapter(curChapter);
			bookListenView.setSubtitle(curChapter.getChapterName());
			if (adapter.getCurrentPage().isEmptyPage()) {
				bookListenView.pause();
				ToastUtil.showToast(getResources().getString(R.string.empty_content));
			} else {
				bookListenView.pause();
				// Shortcut launches start paused unless the switch came from read mode.
				boolean isPlay = !"from_shortcut".equals(from);
				if (listenFromReadMode) {
					isPlay = listenFromReadMode;
				}
				Sentence sentence = ReadUtil.getSentenceByHeadWord(curChapter, 
						adapter.getCurrentPage().getLines().get(0).mTextWords.get(0));
				ListenBookService.start(this, curBook, sentence, isPlay);
			}
		} else {
			bookListenView.pause();
			ToastUtil.showToast(exception.getMessage());
		}
	}

	@Override
	public void showLoadingOrderTypeView() {
		// Matches hideLoadingOrderTypeView: the catalog's loader when it is open, the activity
		// dialog otherwise.
		if (bookCatalogView != null && bookCatalogView.isShow()) {
			bookCatalogView.showLoadingView();
		} else {
			showProgress();
		}
		
	}

	@Override
	public void showError(IflyException exception) {
		if (exception != null) {
			ToastUtil.showToast(exception.getMessage());
		}
	}

	@Override
	public void showProgress() {
		showLoadingView();
	}

	@Override
	public void hideProgress() {
		hideLoadingDialog();
	}

	@Override
	public void showOrderType(ArrayList<OrderType> orderTypeList) {
		// Opens the purchase screen for the pending chapter; onActivityResult reloads that chapter
		// after a successful purchase.
		GuGuPurchaseActivity.startForResult(this, REQUEST_CODE_PURCHASE, 
				curBook.getContentID(), String.valueOf(pendingChapterIndex), orderTypeList);
	}

	@Override
	public void onLoadTextCatalogSuccess(List<Chapter> catalogList) {
		// The cached catalog is used only if it has at least the book's latest chapter count;
		// otherwise the full catalog is requested again.
		if (curBook != null && catalogList != null && catalogList.size() >= curBook.getLatestChapterIndex()) {
			bookCatalogView.setCatalog(catalogList, pendingChapterIndex);
			bookCatalogView.updateViewWithData();
		} else {
			bookCatalogPresenter.loadBookCatalog(this, bookId, bookSource);
		}
	}
	
	@Override
	public void hideError() {
	}

	final void getOrderTypeList(Chapter chapter) {
		// The first order-type argument is "2" when SystemInfo.loginUserIsChinaMobile() is true
		// and "1" otherwise; the result arrives in showOrderType.
		String loginPhone = SystemInfo.getLoginPhone();
		if (SystemInfo.loginUserIsChinaMobile()) {
			orderTypePresenter.loadOrderType("2", SystemInfo.pluginUserlID, loginPhone, chapter.getBookId(),
					String.valueOf(chapter.getChapterIndex()));
		} else {
			orderTypePresenter.loadOrderType("1", SystemInfo.pluginUserlID, loginPhone, chapter.getBookId(),
					String.valueOf(chapter.getChapterIndex()));
		}
	}

	final void startListenBook(boolean checkAudioCatalog) {
		// Needs an open book and chapter. A BookPlayService running for another book is stopped
		// first.
		if (curBook == null || curChapter == null) {
			return;
		}
		
		if (BookPlayService.isStarted() && !curBook.getContentID().equals(BookPlayService.audioChapter.getBookId())) {
			BookPlayService.stop(this);
		} 
		isListenWhenOpen = true;
		SystemInfo.changeFullScreenState(this, false);
		if (checkAudioCatalog) {
			bookListenView.show(true);
		}
		bookListenView.setBook(curBook);
		bookListenView.setChapter(curChapter);
			
		// Offline with no audio entry for this chapter, the flow goes to the read-aloud fallback
		// through onLoadAudioUrlFailed; offline with an entry, an error dialog is shown instead.
		if (!isNetConnected()) {
			if (AudioCatalogManager.getInstance().find(bookId, curChapter.getChapterIndex()) == null) {
				onLoadAudioUrlFailed(new IflyException("1000", ""));
			} else {
				final AlertDialog dialog = new AlertDialog(this);
				dialog.setTitle(R.string.player_tip_title);
				dialog.setMessage(R.string.audio_play_error);
				dialog.setNeutralButton(R.string.i_know, null);
				dialog.show();
			}
		} else {
			int len = curChapter.getChapterContent().length();
			if(len == 0)
				len = 1;

			// Online, the audio chapter is requested by a fractional position. Chapter 3, offset
			// 301, length 830 gives (3.01 + 1) / 830 ≈ 0.00483, plus 0.0015, sent as about
			// 3.00633. A zero-length chapter divides by 1 instead.
			float curOffset = (getOffset() * 0.01f + 1.0f)/len;
			float timeOffset = 0.0015f;
			float chapterOffset = curChapter.getChapterIndex() + curOffset + timeOffset;
			bookPlayPresenter.getAudioChapterByOffset(String.valueOf(chapterOffset), curBook.getContentID());
		}
		
		
		// The text view is hidden behind the panel, the page background is cleared and the
		// screen-on flag released.
		findViewById(R.id.book_read_view).setVisibility(View.INVISIBLE);
		readContentView.setBackgroundResource(0);
		releaseScreenON();
	}

	public boolean isBookListenViewShow() {
		return bookListenView.getVisibility() == View.VISIBLE;
	}

	final void loadBookInfo(final String bookId, int bookSource) {
		// Book details arrive asynchronously and are dropped if the activity is finishing. Audio
		// books also ask for their audio catalog count, and outside catalog-only mode the text
		// catalog is loaded.
		if (!TextUtils.isEmpty(bookId)) {
			bookModel.loadBookInfo(bookId, bookSource, new ActionCallback<GuGuBook>() {
				
				@Override
				public void onFailure(IflyException e) {
					
				}
				
				@Override
				public void onResponse(GuGuBook book) {
					if (!isFinishing() && book != null) {
						// a book not in the history yet is kept, so it can be cached and saved
						if (curBook == null) {
							curBook = book;
							bookCatalogView.setBook(book);
							bookCatalogView.setBookName(book.getContentName());
							bookCatalogView.setTotalChapterSize(book.getChapterListSize());
							bookCatalogView.setFeeChapterIndex(String.valueOf(book.getFeeChapterIndex()));
						}
						if (book.isAudioBook()) {
							bookPlayPresenter.getAudioCatalogCount(bookId);
						}
						
						if (!isViewCatalog) {
							bookCatalogPresenter.loadBookCatalog(GuGuBookReadActivity.this, bookId,
									GuGuBookReadActivity.this.bookSource);
						}
					}
				}
				
			});
		}
	}
}
