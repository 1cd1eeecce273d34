/*
 * Builds the listen-book player screen as a custom view: it inflates its layout, wires its buttons
 * and turns taps into local broadcast intents (pause, resume, retry, previous and next chapter,
 * seek, stop, speed) for whatever receivers are registered, while the playback side calls back
 * through the PlayerController overrides (start, pause, setProgress, setProgressTime,
 * highlightSentence, setTimerText) to update the UI. Chapters given to setChapters are flattened
 * into one list of text lines shown in a ListView. Playback time is mapped to an lrc item by
 * binary search, then to a sentence whose characters are marked on the lines and rendered in
 * orange. Several process-wide static flags are read and written here, notably
 * ConstantConfigs.saveBook and isPlaying and IflytekConfigs.downloadSwitch and read_chapter.
 */
package com.iflytek.ggread.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.business.content.tts.TTSHelper;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuFeedBackActivity;
import com.iflytek.ggread.activity.GuGuMainActivity;
import com.iflytek.ggread.activity.GuGuWebViewActivity;
import com.iflytek.ggread.adapter.CommonAdapter;
import com.iflytek.ggread.adapter.ViewHolder;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.dialog.AudioCatalogDialog;
import com.iflytek.ggread.dialog.HostSettingDialog;
import com.iflytek.ggread.dialog.TimerSettingDialog;
import com.iflytek.ggread.dialog.UpgradeDialog;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.obj.AudioPlayLrcObj;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.lab.util.Logging;
import com.iflytek.lab.widget.RotateAnimationTools;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.BitmapUtils;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import android.support.v4.content.LocalBroadcastManager;
import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * One onClick dispatches every registered button by view id, and the seek bar callbacks turn a
 * finished drag into a seek broadcast.
 */
public class AudioPlayerController extends PlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "AudioPlayerController";

    /**
     * The context passed to the constructor. The back, intoAudio and upgrade-dialog branches cast
     * it to Activity or GuGuBookReadActivity, so those branches throw ClassCastException unless
     * the view is hosted in such an activity.
     */
    public Context mContext;
    /**
     * 定时
     */
    private TextView timer;
    /**
     * cover layout animation
     */
    private Animation fadeInAnim;
    /**
     * These animations are loaded lazily on first use by show(), the cover/lyrics toggle and
     * switchToCoverMode, and then cached for reuse.
     */
    private Animation fadeOutAnim;
    private Animation mTopEnterAnim;
    private Animation mTopExitAnim;
    private Animation mContentEnterAnim;
    private Animation mContentExitAnim;
    private Animation mBottomEnterAnim;
    private Animation mBottomExitAnim;
    /**
     * The three guide animations are created together in show() and chained 1 to 2 to 3 and back
     * to 1, so a null mGuideViewAnim means the loop was never started.
     */
    Animation mGuideViewAnim;
    Animation mGuideViewAnim2;
    Animation mGuideViewAnim3;
    ImageView coverImageView;
    /**
     * 入听书
     */
    private TextView intoAudio;
    ViewGroup rootView;
    private ViewGroup mBottomBar;
    private TextView titleView;
    private TextView subtitleView;
    ImageView mSwitchToReadModeGuideView;
    /**
     * Only one of the cover and lyrics layouts is meant to be visible, and the choice persists
     * under the "show_cover" preference.
     */
    ViewGroup coverLayout;
    ViewGroup lrcLayout;
    /**
     * Overlay shown for a new book until the first touch records "first_listen" in preferences.
     */
    ImageView first_listen;
    private ListView listView;
    private TextView noLrcView;
    private ImageButton mPlayPauseBtn;
    private ImageButton audio_catalog;
    private TextView timeStartView;
    private TextView timeEndView;
    private ImageButton btnPrevChapter;
    private ImageButton btnNextChapter;
    private RelativeLayout mToolBar;
    private ImageView mLoadingView;
    /**
     * 章节列表
     */
    private List<Chapter> chapters;
    /**
     * Starts as the first chapter from setChapters and moves to the chapter matched by
     * highlightSentence or setProgressTime; stopListenBook refuses to run while it is null.
     */
    private Chapter currentChapter;
    /**
     * The last lrc item applied by setProgressTime, kept so progress ticks inside the same item
     * skip the sentence lookup and list refresh.
     */
    private AudioPlayLrcObj.LrcItemObj currentHighlightItem;
    /**
     * When null, setProgressTime only updates the time text and the lyrics list gives way to the
     * no-lyrics view.
     */
    private AudioPlayLrcObj lrc;
    /**
     * 当前句子
     */
    Sentence sentence;
    /**
     * 当前词
     */
    ReadTextWord word;
    /**
     * 当前播放状态
     */
    private boolean isPlaying;

    /**
     * False while the loading spinner is shown, and play/pause taps are ignored during that time.
     */
    private boolean isPlayPauseBtnEnable = true;

    /**
     * Total length in the same units passed to setProgressTime; onStopTrackingTouch uses it to
     * turn a 0 to 100 seek bar position into a time.
     */
    private int duration;

    /**
     * Adapter over the lines of every chapter concatenated in order, so its positions are the
     * global line indexes highlightSentence computes; null until setChapters gets a non-empty
     * list.
     */
    private CommonAdapter<ReadTextLine> readTextLineAdapter;
    private SeekBar seekBar;
    private GuGuBook mBook;
    /**
     * When true, a play tap sends RETRY instead of RESUME; start() clears it.
     */
    private boolean failedAfterRetryManyTimes;
    private RotateAnimationTools rotateAnimationTools;

    /**
     * Steps of the speed cycle driven by changeSpeed.
     */
    final static public int SPEED_40 = 40;
    final static public int SPEED_60 = 60;
    final static public int SPEED_80 = 80;
    final static public int SPEED_100 = 100;

    public AudioPlayerController(Context context) {
        this(context, null);
    }

    public AudioPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Finds the lrc item whose inclusive [from, to] range holds progress, and expects the items
     * sorted by from and not overlapping.
     */
    private AudioPlayLrcObj.LrcItemObj binarySearchLrcItem(int progress) {
        // Callers check lrc for null first; an empty list gives high = -1, so the loop is skipped
        // and null is returned.
        int length = lrc.getLrcItemList().size();
        int low = 0, high = length - 1;
        while (low <= high) {
            // The unsigned shift halves low + high without going negative, even if the sum passes
            // Integer.MAX_VALUE.
            int middle = (low + high) >>> 1;
            AudioPlayLrcObj.LrcItemObj middleVal = lrc.getLrcItemList().get(middle);

            // Example with items [0-999], [1000-1999], [2000-2999] and progress 1500: middle is 1,
            // 1500 is not below 1000 and not above 1999, so item 1 is returned; progress 3500
            // moves low past high and returns null.
            if (progress < middleVal.getFrom())
                high = middle - 1;
            else if (progress <= middleVal.getTo()) {
                return lrc.getLrcItemList().get(middle);
            } else
                low = middle + 1;
        }
        // Reached when progress lies before the first item, after the last one or in a gap between
        // two items.
        return null;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canPreviousChapter() {
        return false;
    }

    @Override
    public boolean canNextChapter() {
        return false;
    }

    /**
     * Steps the current TTS speed up by 20 and wraps: 40 to 60 to 80 to 100, then 120 exceeds
     * SPEED_100 and becomes 40. A value off the ladder such as 50 steps to 70.
     */
    private void changeSpeed() {
        int currentSpeed = TTSHelper.getInstance(getContext()).getSpeed();

        int speed = currentSpeed + 20;

        if (speed > SPEED_100) {
            speed = SPEED_40;
        }

        setSpeed(speed);

        // Receivers get the new speed under the "speed" extra; no button registered in
        // initListener has the id that leads here.
        Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SPEED");
        intent.putExtra("speed", speed);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 隐藏跳转到阅读模式向导
     */
    final void hideSwitchToReadModeGuide() {
        // Persisting false means initView hides the guide and show() never starts its animation
        // loop again.
        if (mSwitchToReadModeGuideView.getVisibility() == View.VISIBLE) {
            IflySetting.getInstance().setSetting("show_switch_to_read_mode_guide", false);
            mSwitchToReadModeGuideView.setVisibility(GONE);
            // All three guide animations are created together in show(), so checking the first is
            // enough before cancelling the whole chain.
            if (mGuideViewAnim != null) {
                mGuideViewAnim.cancel();
                mGuideViewAnim2.cancel();
                mGuideViewAnim3.cancel();
                mSwitchToReadModeGuideView.clearAnimation();
            }
        }
        // Sent whether or not the guide was visible, so every caller also closes the timer and
        // sets saveBook.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.iflytek.ggread.action.LISTEN_CLOSE_TIMER"));
        ConstantConfigs.saveBook = true;
    }

    /**
     * Inflates the layout into this view; in a layout editor preview the view lookups and
     * listeners are skipped.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gugu_audio_player, this);

        if (!isInEditMode()) {
            initView();
            initListener();
        }
    }

    /**
     * 初始化默认
     */
    private void initDefault() {
        // Only acts when ConstantConfigs.intoAudioLayout is set, showing placeholder titles and
        // the intoAudio entry. Because this runs before any book is set, prepareBackground falls
        // back to black.
        if (ConstantConfigs.intoAudioLayout) {
            titleView.setText(getResources().getString(R.string.no_audio_book));
            subtitleView.setText(getResources().getString(R.string.no_audio_chapter));
            intoAudio.setVisibility(View.VISIBLE);
            prepareBackground();
        }


    }

    private void initListener() {
        mSwitchToReadModeGuideView.setOnClickListener(this);
        audio_catalog.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        // Hides the first-listen overlay on any touch and records it so setBook will not show it
        // again; returning false leaves the touch for other handlers.
        first_listen.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
               first_listen.setVisibility(GONE);
                PreferenceUtils.getInstance().putBoolean("first_listen", true);
                return false;
            }
        });
        intoAudio.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.switch_to_read_btn).setOnClickListener(this);
        findViewById(R.id.host).setOnClickListener(this);
        timer.setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.coverLrcLayout).setOnClickListener(this);
        // Tapping the lyrics area returns to the cover only when a book is set and the cover is
        // hidden.
        lrcLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBook != null) {
                    if (coverLayout.getVisibility() == View.GONE) {
                        switchToCoverMode();
                    }

                }
            }
        });

        // Subtracting the header count skips header rows. A real line tap shows the upgrade dialog
        // instead of seeking, after clearing the app's audio-seek flag.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position - listView.getHeaderViewsCount() >= 0 && readTextLineAdapter != null) {
                    GuGuApp.setAudioIsSeek(false);
                    UpgradeDialog.showDownLoadDialog(mContext, "提示", IflytekConfigs.UP_30_CONTENT, "确认", 1, 1, 6);
                }
            }
        });
        btnPrevChapter.setOnClickListener(this);
        btnNextChapter.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void initView() {

        // Every lookup here must finish before initListener runs, which attaches listeners to
        // these fields.
        rootView =  (ViewGroup) findViewById(R.id.root);
        mToolBar = (RelativeLayout) findViewById(R.id.toolbar);
        mBottomBar = (ViewGroup) findViewById(R.id.bottomBar);
        titleView = (TextView) mToolBar.findViewById(R.id.title);
        subtitleView = (TextView) mToolBar.findViewById(R.id.subtitle);
        coverLayout = (ViewGroup) findViewById(R.id.cover_layout);
        lrcLayout = (ViewGroup) findViewById(R.id.lrc_layout);
        listView = (ListView) findViewById(R.id.list);
        noLrcView = (TextView) findViewById(R.id.no_lrc_view);
        mPlayPauseBtn = (ImageButton) findViewById(R.id.play_pause_btn);
        // Starts with the play drawable when either playback service reports itself running.
        if(BookPlayService.isStarted() || ListenBookService.isStarted){
            mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
        }
        audio_catalog = (ImageButton) findViewById(R.id.audio_catalog);
        mLoadingView = (ImageView) findViewById(R.id.player_loading);
        mSwitchToReadModeGuideView = (ImageView) findViewById(R.id.switch_to_read_mode_guide);
        if (!isInEditMode()) {
            // Once hideSwitchToReadModeGuide has stored false, the guide stays hidden on later
            // inflations.
            if (!IflySetting.getInstance().getSetting("show_switch_to_read_mode_guide", true)) {
                mSwitchToReadModeGuideView.setVisibility(GONE);
            }
            timeStartView = (TextView) findViewById(R.id.time_start);
            timer = (TextView) findViewById(R.id.timer);
            timeEndView = (TextView) findViewById(R.id.time_end);
            intoAudio = (TextView) findViewById(R.id.intoAudio);

            seekBar = (SeekBar) findViewById(R.id.seekBar);
            // Stays disabled until start() sees BookPlayService running.
            seekBar.setEnabled(false);
            coverImageView = (ImageView) findViewById(R.id.cover);
            rotateAnimationTools = new RotateAnimationTools(mContext, R.anim.rotate_animation, coverImageView);
            // The static playing flag lets a newly inflated view resume the cover rotation to
            // match ongoing playback.
            if (ConstantConfigs.isPlaying) {
                rotateAnimationTools.startRatate();
            }

            first_listen = (ImageView) findViewById(R.id.first_listen);
            btnPrevChapter = (ImageButton) findViewById(R.id.prev_chapter);
            btnNextChapter = (ImageButton) findViewById(R.id.next_chapter);
            // A missing preference defaults to the cover layout.
            if (PreferenceUtils.getInstance().getBoolean("show_cover", true)) {
                coverLayout.setVisibility(View.VISIBLE);
                lrcLayout.setVisibility(View.GONE);
            } else {
                coverLayout.setVisibility(View.GONE);
                lrcLayout.setVisibility(View.VISIBLE);
            }
            // Runs last because it needs titleView, subtitleView, intoAudio and rootView.
            initDefault();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            // Like most cases here, it does nothing until a book is set, and sets saveBook before
            // the broadcast.
            case R.id.prev_chapter: {
                if (mBook != null) {
                    ConstantConfigs.saveBook = true;
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PREVIOUS_CHAPTER"));
                }
                break;
            }

            case R.id.next_chapter: {
                if (mBook != null) {
                    try {
                        // Switch 2 enables a chapter limit: next is blocked when either the audio
                        // chapter id plus one or the text chapter index plus one exceeds
                        // read_chapter. Example with read_chapter 30: audio id "29" gives 30,
                        // which is not greater, so next is allowed; "30" gives 31 and shows the
                        // dialog.
                        if (IflytekConfigs.downloadSwitch[2]) {
                            boolean isAudioOverRead = (BookPlayService.audioChapter != null &&
                                    Integer.parseInt(BookPlayService.audioChapter.getChapterId()) + 1 > IflytekConfigs.read_chapter);
                            boolean isTextOverRead = (GuGuApp.getChapter() != null && GuGuApp.getChapter().getChapterIndex() + 1 >  IflytekConfigs.read_chapter);
                            if (!isAudioOverRead && !isTextOverRead) {
                                ConstantConfigs.saveBook = true;
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                        new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER"));
                            }else {
                                UpgradeDialog.showDownLoadDialog((GuGuBookReadActivity) mContext, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1, 2);
                            }
                        }else {
                            ConstantConfigs.saveBook = true;
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER"));
                        }
                    } catch (Exception ex) {
                        // Any exception in the limit check, such as a non-numeric chapter id, a
                        // short switch array or a failed cast, falls back to a plain next-chapter
                        // broadcast.
                        ConstantConfigs.saveBook = true;
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_NEXT_CHAPTER"));
                    }

                }
                break;
            }

            case R.id.play_pause_btn: {
                if (mBook != null) {
                    ConstantConfigs.saveBook = true;
                    // Taps are ignored while loading; the local isPlaying flag decides between
                    // pause and resume.
                    if (isPlayPauseBtnEnable) {
                        if (isPlaying) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE"));
                            // Ends the listening-time analytics span begun when playback resumes.
                            DataCollection.collectEnd("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
                        } else {

                            DataCollection.collectBegin("EVENT_BOOK_AUDIO_TIME_AVERAGE_LENGTH");
                            try {
                                if(IflytekConfigs.downloadSwitch[2]){
                                    // Progress 99 or more on the 0 to 100 bar means the audio
                                    // chapter is at its end, and the dialog replaces resume when
                                    // the next chapter is over read_chapter.
                                    if(BookPlayService.audioChapter != null && seekBar.getProgress() >= 99 && Integer.parseInt(BookPlayService.audioChapter.getChapterId())+1 > IflytekConfigs.read_chapter) {
                                        UpgradeDialog.showDownLoadDialog((GuGuBookReadActivity) mContext, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1, 2);
                                    } else if(IflytekConfigs.isTTsChapterEnd && GuGuApp.getChapter() != null && GuGuApp.getChapter().getChapterIndex() + 1 >  IflytekConfigs.read_chapter){
                                        UpgradeDialog.showDownLoadDialog((GuGuBookReadActivity) mContext, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1, 2);
                                    } else {
                                        // 重播
                                        if (failedAfterRetryManyTimes) {
                                            // After repeated failures a RETRY broadcast asks for a
                                            // new attempt; otherwise RESUME continues from the
                                            // current point.
                                            Intent intent = new Intent(
                                                    "com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        } else {
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                                    new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME"));
                                        }
                                    }
                                }else {
                                    // 重播
                                    if (failedAfterRetryManyTimes) {
                                        Intent intent = new Intent(
                                                "com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    } else {
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                                new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME"));
                                    }
                                }
                            }catch (Exception e){
                                // 重播
                                if (failedAfterRetryManyTimes) {
                                    // The same retry-or-resume choice is used when the limit check
                                    // throws.
                                    Intent intent = new Intent(
                                            "com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                } else {
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                            new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME"));
                                }
                            }

                        }
                        // The flag flips right away; the later start() and pause() callbacks set
                        // it again from the player's real state.
                        isPlaying = !isPlaying;
                    }
                }
                break;
            }

            case R.id.switch_to_read_btn: {
                if (mBook != null) {
                    // Clearing the TTS chapter end flag keeps the play-button limit check from
                    // firing on the next session.
                    IflytekConfigs.isTTsChapterEnd = false;
                    // Analytics run inside try so their failure cannot block the switch to
                    // reading.
                    try {
                        DataCollection.collectWords();
                            DataCollection.collectClickEvent("PAGE_BOOK_ALL_USER_NUM", DataCollection.bookId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hides the guide and closes the timer, then stopListenBook sends the stop
                    // broadcast with the reading position.
                    hideSwitchToReadModeGuide();
                    stopListenBook();
                }
                break;
            }

            case R.id.switch_to_read_mode_guide: {
                if (mBook != null) {
                    hideSwitchToReadModeGuide();
                }
                break;
            }

            case R.id.change_play_speed_btn: {
                if (mBook != null) {
                    changeSpeed();
                }
                break;
            }

            case R.id.btn_back: {
                ((Activity) mContext).finish();
                break;
            }

            case R.id.timer: {
                if(mBook != null){
                    // The timer and host dialogs need a book, and the host dialog receives it.
                    TimerSettingDialog timerSettingDialog = new TimerSettingDialog(mContext);
                    timerSettingDialog.show();
                }
                break;
            }

            case R.id.host: {
                if(mBook != null){
                    HostSettingDialog hostSettingDialog = new HostSettingDialog(mContext, mBook);
                    hostSettingDialog.show();
                }
                break;
            }

            case R.id.btn_feedback: {
                // Works without a book: it pauses playback and marks the view paused before
                // opening the feedback page.
                mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE"));
                isPlaying = false;
                mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
                GuGuFeedBackActivity.start(mContext, mContext.getString(R.string.feedback_listen_book));
                break;
            }

            case R.id.coverLrcLayout:

                if (mBook != null) {

                    // Goes only from cover to lyrics; the lyrics layout's own listener handles the
                    // way back.
                    if (coverLayout.getVisibility() == View.VISIBLE) {
                        PreferenceUtils.getInstance().putBoolean("show_cover", false);
                        if (fadeInAnim == null) {
                            fadeInAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                        }
                        if (fadeOutAnim == null) {
                            fadeOutAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
                        }
                        // Listeners are set on every toggle because switchToCoverMode reuses the
                        // same two animation objects with opposite listeners.
                        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The cover is removed only when its fade-out ends, so both
                                // layouts show during the crossfade.
                                coverLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        coverLayout.startAnimation(fadeOutAnim);
                        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The lyrics layout becomes visible as its fade-in starts,
                                // otherwise the animation would play on a hidden view.
                                lrcLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        lrcLayout.startAnimation(fadeInAnim);
                    }
                }

                break;
            case R.id.audio_catalog: {
                if (mBook != null) {
                    // Opens the chapter catalog for the current book and sets saveBook.
                    new AudioCatalogDialog(mContext, mBook, true).show();
                    ConstantConfigs.saveBook = true;
                }
                break;
            }
            case R.id.download: {
                // Switch 4 decides between the download dialog and a toast saying downloads are
                // closed.
                if(IflytekConfigs.downloadSwitch[4]){
                    UpgradeDialog.showDownLoadDialog(mContext, "提示", IflytekConfigs.DOWNLOAD_CONTENT, "我是保守派", 1, 1, 4);
                }else {
                    ToastUtil.showToast(R.string.download_close);
                }
                break;
            }
            case R.id.intoAudio: {
                // An empty configured URL opens the main activity at tab 1 instead of a web page.
                String url = IflytekConfigs.getRealAudioArea();
                if (!TextUtils.isEmpty(url)) {
                    GuGuWebViewActivity.start(mContext, url);
                } else {
                        GuGuMainActivity.startClearTop((Activity)mContext, 1);
                }
                break;
            }
            default:
                break;
        }
    }

    Bitmap blurBitmap;
    Bitmap circleBitmap;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles any bitmaps still held when the view leaves the window.
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        if (circleBitmap != null) {
            circleBitmap.recycle();
        }

    }

    private void prepareBackground() {


        // Glide loads the cover as a bitmap asynchronously; a missing URL or a failed load gives a
        // black background.
        if (mBook != null && mBook.getCoverURL() != null) {
            Glide.with(mContext).load(mBook.getCoverURL()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    setDefaultBackground();
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> targetAnimation) {
                    setBlurBackground(bitmap);
                }
            });
        } else {
            setDefaultBackground();
        }

    }

    /**
     * 设置模糊背景
     */
     final void setBlurBackground(Bitmap bitmap) {
        // Blurring reports back through a callback; success sets the blurred cover at alpha 186 of
        // 255, about 73 percent opaque, and failure sets black.
        BitmapUtils.blur(bitmap, new BitmapUtils.BlurHandler() {
            @Override
            public void onBlurSuccess(Bitmap bitmap) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setAlpha(186);
                rootView.setBackgroundDrawable(drawable);
            }

            @Override
            public void onBlurFailed() {
                rootView.setBackgroundColor(getResources().getColor(R.color.black));
            }
        });
    }

    /**
     * 设置默认背景
     */
     final void setDefaultBackground() {
        rootView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Sets the inherited isDragging flag while the thumb is held.
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // Sends the raw 0 to 100 position, then shows the matching time at once. Example: duration
        // 200000 and progress 25 give 200000 * 25 / 100 = 50000; multiplying first keeps
        // precision, but a duration above 21474836 overflows the int product.
        Intent intent = new Intent("com.iflytek.ggread.action.SEED_PLAY_MEDIA_SEEK_TO");
        intent.putExtra("progress", seekBar.getProgress());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        setProgressTime(duration * seekBar.getProgress() / 100);
    }

    @Override
    public void pause() {
        // Clears both the local and the static playing flags, shows the play icon, drops any
        // spinner and stops the cover rotation.
        isPlaying = false;
        ConstantConfigs.isPlaying = false;
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
        stopLoading();
        if(rotateAnimationTools != null) {
            rotateAnimationTools.stopRatate();
        }
    }

    @Override
    public void seekTo() {
    }

    @Override
    public void setBook(GuGuBook book) {
        // A null book shows the placeholder state but keeps any previous mBook; an equal book
        // changes nothing, which avoids reloading the background.
        if (book == null) {
            initDefault();
        } else if (!book.equals(mBook)) {
            mBook = book;
            titleView.setText(mBook.getContentName());
            intoAudio.setVisibility(GONE);
            // The overlay appears only until its first touch has been recorded.
            if (!PreferenceUtils.getInstance().getBoolean("first_listen")) {
                first_listen.setVisibility(VISIBLE);
            }
            prepareBackground();
        }
    }

    @Override
    public void setChapters(List<Chapter> chapters) {
        // A null or empty list keeps the old chapters and adapter and shows the no-lyrics view.
        if (chapters != null && !chapters.isEmpty()) {
            noLrcView.setVisibility(GONE);
            listView.setVisibility(View.VISIBLE);
            this.chapters = chapters;
            List<ReadTextLine> wholeLines = new ArrayList<ReadTextLine>();
            // Lines are appended chapter by chapter, so a line's adapter position is its index in
            // its chapter plus the line counts of all earlier chapters.
            for (Chapter chapter : chapters) {
                wholeLines.addAll(chapter.getAllLines());
            }
            readTextLineAdapter = new CommonAdapter<ReadTextLine>(mContext, wholeLines,
                    R.layout.item_list_book_listen_lyric) {

                public void onBindViewData(int position, ReadTextLine item, ViewHolder holder, AdapterView<?> adapterView) {
                    TextView tv_lyric = holder.getView(R.id.lyric);
                    // Lines whose range covers one character or none (end minus start not above
                    // zero) render as plain text.
                    if (item.highLightEndIndex - item.highLightStartIndex > 0) {
                        tv_lyric.setText(Html.fromHtml(getColorLyric(item.text, item.highLightStartIndex, item.highLightEndIndex)));
                    } else {
                        tv_lyric.setText(item.text);
                    }
                }


                // The end index is inclusive: for "abcdef" with 1 and 3 the result is "a", then
                // "bcd" in orange, then "ef". Indices outside the text make substring throw.
                public String getColorLyric(String content, int start_index, int end_index) {
                    String lyricColor = "#FF6600";
                    String part1 = content.substring(0, start_index);
                    String part2 = content.substring(start_index, end_index + 1);
                    String part3 = content.substring(end_index + 1);

                    return part1
                            + "<font color=\"" + lyricColor + "\">" + part2
                            + "</font>" + part3;
                }
            };
            listView.setAdapter(readTextLineAdapter);

            // The first chapter stays current until a highlight or lrc lookup moves it.
            currentChapter = chapters.get(0);
            // If the listen service already has a sentence, it is shown at once and the list jumps
            // there without smooth scrolling.
            if (ListenBookService.isStarted && ListenBookService.sentence != null) {
                highlightSentence(ListenBookService.sentence, false);
            }
        } else {
            noLrcView.setVisibility(View.VISIBLE);
            listView.setVisibility(GONE);
        }
    }

    @Override
    public Chapter getCurrentChapter() {
        return currentChapter;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
        // Formats and shows the total length as the end time.
        timeEndView.setText(DateTimeUtil.stringForTime(duration));
    }

    @Override
    public void setFailedAfterRetryManyTimes(boolean retry) {
        failedAfterRetryManyTimes = retry;
    }

    @Override
    public void setHost(Host host) {
    }

    public void setLrc(AudioPlayLrcObj lrc) {
        this.lrc = lrc;
        // Switches between the lyrics list and the no-lyrics view.
        if (lrc == null) {
            noLrcView.setVisibility(View.VISIBLE);
            listView.setVisibility(GONE);
        } else {
            noLrcView.setVisibility(GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNextChapterEnable(boolean enable) {
        btnNextChapter.setEnabled(enable);
    }

    @Override
    public void setPauseEnable(boolean enable) {
    }

    @Override
    public void setPreviousChapterEnable(boolean enable) {
        btnPrevChapter.setEnabled(enable);
    }

    @Override
    public void setProgress(float progress) {
        // The fraction is truncated, so 42.9 shows as 42 on the bar.
        seekBar.setProgress((int) progress);
    }

    @Override
    public void setProgressTime(int time) {
        // The time text always updates; the lyric work below needs lrc and chapters to be set.
        super.setProgressTime(time);
        String timeString = DateTimeUtil.stringForTime(time);
        timeStartView.setText(timeString);
        if (lrc == null) {
            return;
        }
        AudioPlayLrcObj.LrcItemObj item = binarySearchLrcItem(time);
        // Nothing changes while progress stays inside the item last applied.
        if (item == null || item.equals(currentHighlightItem)) {
            return;
        }
        currentHighlightItem = item;
        // Looks for the chapter whose index matches the item; without a match currentChapter keeps
        // its earlier value.
        for (Chapter chapter : chapters) {
            if (chapter.getChapterIndex() == item.getChapterIndex()) {
                currentChapter = chapter;
                break;
            }
        }
        if (currentChapter == null) {
            return;
        }
        int textCount = currentChapter.totalTextCount();
        // The item's progress is a percent of the chapter text. Example: 5000 characters at 42.5
        // gives offset 2125.
        int offSet = (int) (item.getProgress() * textCount * 0.01f);
        ReadTextWord readTextWord = ReadUtil.getWordByOffset(currentChapter, offSet);
        if (readTextWord != null) {
            Sentence sentence = ReadUtil.getSentenceByWord(currentChapter, readTextWord);
            // When the word lies past the middle of its sentence, the next one is shown. Example:
            // index 6 in a 10-word sentence is above 5, so the next sentence is used; a null next
            // sentence is ignored by highlightSentence.
            if (sentence.getWords().indexOf(readTextWord) > sentence.getWords().size() / 2) {
                sentence = ReadUtil.getNextSentence(currentChapter, sentence);
            }
            highlightSentence(sentence, true);
        }
    }

    @Override
    public void setSpeed(float speed) {
        int iSpeed = (int) speed;
        switch (iSpeed) {
            case SPEED_40:
                break;
            case SPEED_60:
                break;
            case SPEED_80:
                break;
            case SPEED_100:
                break;
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        super.setSubtitle(subtitle);
        subtitleView.setText(subtitle);
    }

    @Override
    public void setTimerText(int timerType, int leftTime) {
        // Type 1 shows the stop-at-chapter-end label and type 0 the plain timer label; other types
        // show the remaining time, or the empty-time text when leftTime is 0 or less.
        if(timerType == 1){
            timer.setText(R.string.stop_when_chapter_finished);
        } else if (timerType == 0) {
            timer.setText(R.string.timer_task);
        } else if (leftTime <= 0) {
            timer.setText(R.string.empty_time);
        } else {
            timer.setText(DateTimeUtil.stringForTime(leftTime));
        }
    }

    @Override
    public void show(boolean show) {
        // A true show brings the controller in with enter animations, and false hides it.
        if (show) {
            // Animations run only on a change of visibility, so repeated show(true) calls do not
            // restart them.
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);

                if (mTopEnterAnim == null) {
                    mTopEnterAnim = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_controller_top_enter);
                }
                if (mContentEnterAnim == null) {
                    mContentEnterAnim = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_controller_content_enter);
                }
                if (mBottomEnterAnim == null) {
                    mBottomEnterAnim = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_controller_bottom_enter);
                }
                // Clearing first stops any animation still running on these views before the enter
                // animations begin.
                mToolBar.clearAnimation();
                listView.clearAnimation();
                mBottomBar.clearAnimation();

                mToolBar.startAnimation(mTopEnterAnim);
                listView.startAnimation(mContentEnterAnim);
                mBottomBar.startAnimation(mBottomEnterAnim);

                boolean shouldShowGuideView = IflySetting.getInstance().getSetting("show_switch_to_read_mode_guide", true);

                // The guide loop starts once per view, and only while the guide setting is still
                // true.
                if (mGuideViewAnim == null && shouldShowGuideView) {
                    mGuideViewAnim = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_to_read_guide);
                    mGuideViewAnim2 = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_to_read_guide_2);
                    mGuideViewAnim3 = AnimationUtils
                            .loadAnimation(mContext, R.anim.book_player_to_read_guide_3);
                    // Each guide animation starts the next when it ends, so the three repeat in a
                    // loop until hideSwitchToReadModeGuide cancels them.
                    mGuideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mSwitchToReadModeGuideView.startAnimation(mGuideViewAnim2);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mGuideViewAnim2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mSwitchToReadModeGuideView.startAnimation(mGuideViewAnim3);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mGuideViewAnim3.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mSwitchToReadModeGuideView.startAnimation(mGuideViewAnim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mSwitchToReadModeGuideView.startAnimation(mGuideViewAnim);
                }
            }
        } else if (getVisibility() == View.VISIBLE) {
            if (mTopExitAnim == null) {
                mTopExitAnim = AnimationUtils
                        .loadAnimation(mContext, R.anim.book_player_controller_top_exit);
            }

            if (mContentExitAnim == null) {
                mContentExitAnim = AnimationUtils
                        .loadAnimation(mContext, R.anim.book_player_controller_content_exit);
            }
            if (mBottomExitAnim == null) {
                mBottomExitAnim = AnimationUtils
                        .loadAnimation(mContext, R.anim.book_player_controller_bottom_exit);
                // The listener is attached once, when the animation is created; the controller is
                // hidden only when the bottom bar's exit finishes.
                mBottomExitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AudioPlayerController.this.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            // Only the toolbar and bottom bar animate on exit; the list has no exit animation.
            mToolBar.clearAnimation();
            mBottomBar.clearAnimation();
            mToolBar.startAnimation(mTopExitAnim);
            mBottomBar.startAnimation(mBottomExitAnim);
        }
    }

    @Override
    public void start() {
        isPlaying = true;
        ConstantConfigs.isPlaying = true;
        // A successful start clears the failure flag, so the next tap sends RESUME again.
        failedAfterRetryManyTimes = false;
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_pause);
        // BookPlayService playback allows seeking and shows times; the ListenBookService check
        // runs second, so if both report running, seeking ends up disabled.
        if (BookPlayService.isStarted()) {
            seekBar.setEnabled(true);
            timeStartView.setVisibility(View.VISIBLE);
            timeEndView.setVisibility(View.VISIBLE);
        }

        if(ListenBookService.isStarted){
            seekBar.setEnabled(false);
            timeStartView.setVisibility(View.INVISIBLE);
            timeEndView.setVisibility(View.INVISIBLE);
        }
        isPlayPauseBtnEnable = true;
        mPlayPauseBtn.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(GONE);
        if(rotateAnimationTools != null) {
            rotateAnimationTools.startRatate();
        }
    }

    @Override
    public void startLoading() {
        // Without a book the spinner is just hidden and the button stays as it is.
        if (mBook == null) {
            mLoadingView.setVisibility(GONE);
            return;
        }
        // Swaps the button for the spinner once and blocks play/pause taps until stopLoading or
        // start.
        if (mLoadingView.getVisibility() != View.VISIBLE) {
            isPlayPauseBtnEnable = false;
            mPlayPauseBtn.setVisibility(INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stop() {
        // Only changes the icon; isPlaying and the static flags stay as they were.
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
    }

    @Override
    public void stopLoading() {
        // Reverses startLoading only when the spinner is showing.
        if (mLoadingView.getVisibility() != GONE) {
            isPlayPauseBtnEnable = true;
            mPlayPauseBtn.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(GONE);
        }
    }

    final private void stopListenBook() {

        // A chapter is required; the offset is that of the highlighted sentence's first word, or 0
        // if none is highlighted.
        if (currentChapter == null) {
            ToastUtil.showToast(R.string.has_no_text_chapter);
        } else {
            LocalBroadcastManager broadcastHelper = LocalBroadcastManager.getInstance(mContext);
            Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP");
            intent.putExtra("offset",
                    sentence == null ? 0 : sentence.getWords().get(0).offset);
            intent.putExtra("chapterIndex", currentChapter.getChapterIndex());
            broadcastHelper.sendBroadcast(intent);
        }
    }

    /**
     * 切换到封面模式
     */
    final void switchToCoverMode() {
        // Saves the cover choice and sets listeners opposite to the cover-to-lyrics toggle on the
        // same shared animation objects.
        PreferenceUtils.getInstance().putBoolean("show_cover", true);
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        }
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The cover becomes visible as its fade-in starts; the lyrics layout goes away
                // only when its fade-out ends.
                coverLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
        }
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lrcLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        coverLayout.startAnimation(fadeInAnim);
        lrcLayout.startAnimation(fadeOutAnim);
    }

    @Override
    public List<Chapter> getChapters() {
        return chapters;
    }

    public void changeHighLightWord(ReadTextWord word) {
        // Stores the word and redraws the list; the adapter must exist, so setChapters has to have
        // run with lines.
        this.word = word;
        readTextLineAdapter.notifyDataSetChanged();
    }

    @Override
    public void highlightSentence(Sentence sentence, boolean scrollSmooth) {
        // Does nothing before setChapters has built the adapter; the sentence must have at least
        // one word.
        if (sentence == null || readTextLineAdapter == null) return;
        final ReadTextWord readTextWord = sentence.getWords().get(0);
        this.sentence = sentence;
        for (Chapter temp : chapters) {
            // Blank chapters are skipped when matching the first word's chapter index.
            if (temp.isBlank()) continue;
            if (temp.getChapterIndex() == readTextWord.chapterIndex) {
                currentChapter = temp;
                break;
            }
        }
        // Only stops when no chapter has ever been current; with no match, an earlier current
        // chapter is kept.
        if (currentChapter == null) return;
        // Marks the sentence's characters on its lines (end index inclusive) and clears the rest.
        int lastOffset = sentence.getWords().get(sentence.getWords().size() - 1).offset;
        for (Chapter temp : chapters) {
            for (ReadTextLine line : temp.getAllLines()) {
                // Every line of every chapter is reset, so the previous sentence's marks
                // disappear. Example: words "ab", "cde", "f" at offsets 10, 12, 15 with the
                // sentence covering 12 to 15 give start 2 and end 5, which marks "cdef".
                line.highLightStartIndex = line.highLightEndIndex = 0;
                int start = 0;
                boolean found = false;
                for (ReadTextWord w : line.mTextWords) {
                    if (temp == currentChapter && w.offset >= readTextWord.offset && w.offset <= lastOffset) {
                        line.highLightStartIndex = found ? line.highLightStartIndex : start;
                        line.highLightEndIndex = start + w.text.length() - 1;
                        found = true;
                    }
                    start += w.text.length();
                }
            }
        }
        readTextLineAdapter.notifyDataSetChanged();
        int position = 0;
        // Finds the line holding the first word by page and line index; without a match the
        // position equals the chapter's line count.
        for (ReadTextLine line : currentChapter.getAllLines()) {
            if (line.pageIndex == readTextWord.pageIndex && line.index == readTextWord.lineIndex) {
                break;
            }
            position++;
        }
        // Adds the line counts of earlier chapters to get the adapter position. Example: 120 lines
        // before the current chapter and the word on its 15th line give 14 + 120 = 134.
        int index = chapters.indexOf(currentChapter);
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                position += chapters.get(i).getAllLines().size();
                Logging.d(TAG, "加了第" + chapters.get(i).getChapterIndex()
                        + "章的" + chapters.get(i).getAllLines().size() + "行>>>>" + position);
            }
        }
        if (scrollSmooth) {
            int firstItemIndex = listView.getFirstVisiblePosition();
            int lastItemIndex = listView.getLastVisiblePosition();

            // Jumps when the target is far away and scrolls smoothly when it is near. Example:
            // visible rows 100 to 110 give half 5; position 134 gives |134 + 5 - 100| = 39, above
            // 20, so row 129 is put at the top and the line sits mid-screen; position 110 gives
            // 15, so it scrolls smoothly to 115.
            if (Math.abs(position + (lastItemIndex - firstItemIndex) / 2 - firstItemIndex) > 20) {
                position = position - (lastItemIndex - firstItemIndex) / 2;
                listView.setSelection(position);
            } else {
                listView.smoothScrollToPosition(position + (lastItemIndex - firstItemIndex) / 2);
            }
        } else {
            // Without smooth scrolling the sentence's line is placed at the top of the list.
            listView.setSelection(position);
        }
    }

    @Override
    public GuGuBook getBook() {
        return mBook;
    }
}
