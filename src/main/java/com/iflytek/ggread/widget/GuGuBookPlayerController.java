/*
 * Drives the listen-to-book screen. It shows the current chapter as a scrolling list of text lines
 * and highlights the sentence and word being spoken. Taps on play/pause, speed, host dial, back,
 * feedback and switch-to-read become local broadcasts for the player to act on. The player calls
 * back through the PlayerController methods (start, pause, stop, setProgress, startLoading,
 * stopLoading, highlightSentence, changeHighLightWord), which update the icons and flags that
 * onClick reads. setChapters must run before either highlight method, because it sets the chapters
 * and line adapter they use; HostPresenter fills the host dial through showHosts.
 */
package com.iflytek.ggread.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.readtext.ReadTextDefine;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.business.content.tts.SpeechParameter;
import com.iflytek.business.content.tts.TTSHelper;
import com.iflytek.ggread.activity.GuGuFeedBackActivity;
import com.iflytek.ggread.adapter.CommonAdapter;
import com.iflytek.ggread.adapter.DialViewAdapter;
import com.iflytek.ggread.adapter.ViewHolder;
import com.iflytek.ggread.media.view.PlayerController;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.mvp.presenter.HostPresenter;
import com.iflytek.ggread.mvp.view.IHostView;
import com.iflytek.ggread.widget.listen.GuGuBookLineView;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.BitmapUtils;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuBookPlayerController extends PlayerController implements View.OnClickListener, IHostView{

    private static final String TAG = "BookPlayerController";

    private static final int BACKGROUND_CHANGE_DURATION = 400;

    /**
     * The four speed steps that setSpeed maps to button icons; changeSpeed steps by 20, so
     * starting from one of them it visits each in turn.
     */
    public static final int SPEED_40 = 40;

    public static final int SPEED_60 = 60;

    public static final int SPEED_80 = 80;

    public static final int SPEED_100 = 100;

    Context mContext;

    private GuGuBook mBook;

    /**
     * Local view of playback state: onClick flips it at once, the feedback button clears it, and
     * the player's start and pause calls set it.
     */
    private boolean isPlaying;

    /**
     * Set through setFailedAfterRetryManyTimes and cleared by start; while true, pressing play
     * sends a retry broadcast instead of a resume.
     */
    private boolean failedAfterRetryManyTimes;

    /**
     * False between startLoading and stopLoading; during that time the play/pause button ignores
     * taps.
     */
    private boolean isPlayPauseBtnEnable = true;

    private RelativeLayout mToolBar;

    private ViewGroup mBottomBar;

    private ListView listView;

    private CommonAdapter<ReadTextLine> readTextLineAdapter;

    GuGuDialView mHostSelectView;

    private ImageButton mPlayPauseBtn;

    private ImageButton mChangeSpeedBtn;

    private Animation mTopEnterAnim;

    private Animation mTopExitAnim;

    private Animation mContentEnterAnim;

    private Animation mContentExitAnim;

    private Animation mBottomEnterAnim;

    private Animation mBottomExitAnim;

    /**
     * Created together in show, these three chain into a loop through their end listeners until
     * hideSwitchToReadModeGuide cancels them.
     */
    Animation mGuideViewAnim;

    Animation mGuideViewAnim2;

    Animation mGuideViewAnim3;

    private TextView titleView;

    private TextView subtitleView;

    private GuGuArcProgressBar mProgressBar;

    private ImageView mLoadingView;

    ImageView mSwitchToReadModeGuideView;

    private List<Chapter> chapters;

    /**
     * The sentence and word to highlight; each row bind in the adapter built by setChapters passes
     * both to its line view, so changing them and notifying the adapter redraws the highlight.
     */
    Sentence sentence;

    ReadTextWord word;

    public GuGuBookPlayerController(Context context) {
        this(context, null);
    }

    public GuGuBookPlayerController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuGuBookPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the current TTS speed, adds 20 and wraps anything past SPEED_100 back to SPEED_40: 80
     * becomes 100, while 100 becomes 120 and wraps to 40. The icon updates at once, and the new
     * value goes out in a broadcast for the player to apply.
     */
    private void changeSpeed() {
        int speed = TTSHelper.getInstance(getContext()).getSpeed();
        speed += 20;
        if(speed > SPEED_100){
            speed = SPEED_40;
        }
        setSpeed(speed);
        Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_SPEED");
        intent.putExtra("speed", speed);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Acts only while the guide is showing. It stores the setting as false, so initView keeps the
     * guide hidden and show no longer starts its animation. The null check covers a guide whose
     * animations show never created; all three are created together, so one check covers them.
     */
    final void hideSwitchToReadModeGuide() {
        if (mSwitchToReadModeGuideView.getVisibility() == View.VISIBLE) {
            IflySetting.getInstance().setSetting("show_switch_to_read_mode_guide", false);
            mSwitchToReadModeGuideView.setVisibility(View.GONE);
            if (mGuideViewAnim != null) {
                mGuideViewAnim.cancel();
                mGuideViewAnim2.cancel();
                mGuideViewAnim3.cancel();
                mSwitchToReadModeGuideView.clearAnimation();
            }
        }
    }

    /**
     * In the layout editor only the layout is inflated; view lookup, listeners and the host
     * request are skipped. initView runs before loadHost because showHosts, the presenter's reply,
     * uses mHostSelectView.
     */
    private void init(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.gugu_book_player, this);
        if(!isInEditMode()){
            initView();
            initListener();
            HostPresenter hostPresenter = new HostPresenter(this);
            hostPresenter.loadHost();
        }
    }

    private void initListener() {
        mSwitchToReadModeGuideView.setOnClickListener(this);
        mChangeSpeedBtn.setOnClickListener(this);
        mPlayPauseBtn.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.switch_to_read_btn).setOnClickListener(this);

        // A cloud-engine host is refused while there is no network: a toast names the host and the
        // listener returns false. Otherwise a cloud host on a non-Wi-Fi connection gets a warning
        // toast, and any accepted host is broadcast for the player to switch to.
        mHostSelectView.setOnItemClickListener(new GuGuDialView.OnItemClickListener() {
            @Override
            public boolean onItemClick(GuGuDialView dialView, int position) {

                ListAdapter adapter = mHostSelectView.getAdapter();
                Host host = (Host)adapter.getItem(position);
                boolean result = true;
                if (!IflyHelper.isConnectNetwork(mContext) && "cloud".equals(host.getEngineType())) {
                    ToastUtil.showToast(mContext.getString(R.string.tip_online_host_no_network, host.getName()), 1000);
                    result = false;
                } else {
                    if (IflyHelper.isConnectNetwork(mContext) && !IflyHelper.isWifiConnect(mContext) && "cloud".equals(host.getEngineType())) {
                        ToastUtil.showToast(R.string.tip_listen_book_online_host, 1000);
                    }
                    Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_CHANGE_HOST");
                    intent.putExtra("host", host);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                return result;
            }
        });
    }

    private void initView(){

        mToolBar = (RelativeLayout) findViewById(R.id.toolbar);
        mBottomBar = (ViewGroup) findViewById(R.id.bottomBar);
        titleView = (TextView) mToolBar.findViewById(R.id.title);
        subtitleView = (TextView) mToolBar.findViewById(R.id.subtitle);
        listView = (ListView) findViewById(R.id.list);
        mChangeSpeedBtn = (ImageButton) findViewById(R.id.change_play_speed_btn);
        mPlayPauseBtn = (ImageButton) findViewById(R.id.play_pause_btn);

        mHostSelectView = (GuGuDialView) findViewById(R.id.dialView);
        mProgressBar = (GuGuArcProgressBar) findViewById(R.id.progressBar);
        mLoadingView = (ImageView) findViewById(R.id.player_loading);
        mSwitchToReadModeGuideView = (ImageView) findViewById(R.id.switch_to_read_mode_guide);
        // The guide is visible by default and stays hidden once hideSwitchToReadModeGuide has
        // stored the setting as false.
        if (!isInEditMode() && !IflySetting.getInstance().getSetting("show_switch_to_read_mode_guide", true)) {
            mSwitchToReadModeGuideView.setVisibility(View.GONE);
        }
    }

    private void prepareBackground(){
    }

    /**
     * Blurs the bitmap through BitmapUtils' callback, then lays bg_listen_book_layer over the
     * blurred image as the view background. setBackground exists only from Jelly Bean on, so older
     * devices use setBackgroundDrawable. If blurring fails, the background stays as it was.
     */
    private void setBlurBackground(Bitmap bitmap) {
        BitmapUtils.blur(bitmap, new BitmapUtils.BlurListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                BitmapDrawable d = new BitmapDrawable(mContext.getResources(), bitmap);
                Drawable covers = getResources().getDrawable(R.drawable.bg_listen_book_layer);
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{d, covers});
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setBackground(layerDrawable);
                } else {
                    setBackgroundDrawable(layerDrawable);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Only sends the stop broadcast; switch_to_read_btn calls it after hiding the guide.
     */
    private void stopListenBook() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_STOP"));
    }

    @Override
    public boolean canNextChapter() {
        return false;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canPreviousChapter() {
        return false;
    }

    /**
     * Stores the word and rebinds the visible rows, each of whose line views receives both
     * sentence and word; this needs the adapter set by setChapters.
     */
    public void changeHighLightWord(ReadTextWord word ) {
        this.word = word;
        readTextLineAdapter.notifyDataSetChanged();
    }

    @Override
    public GuGuBook getBook() {
        return mBook;
    }

    @Override
    public List<Chapter> getChapters() {
        return chapters;
    }

    @Override
    public void hideError() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void highlightSentence(Sentence sentence, boolean smooth) {
        ReadTextWord headWord = sentence.getWords().get(0);
        this.sentence = sentence;
        readTextLineAdapter.notifyDataSetChanged();
        List<ReadTextLine> lines = chapters.get(0).getAllLines();
        int count = 0;
        for (ReadTextLine line : lines) {
            if (line.pageIndex == headWord.pageIndex && line.index == headWord.lineIndex) {
                break;
            }
            count++;
        }
        if (smooth) {
            int firstPosi = listView.getFirstVisiblePosition();
            int lastPosi = listView.getLastVisiblePosition();
            listView.smoothScrollToPosition((lastPosi - firstPosi) / 2 + count);
        } else {
            listView.setSelection(count);
        }
    }

    /**
     * Selects the dial position whose host equals the given one, the last match if several do, and
     * refreshes the dial when its adapter is a DialViewAdapter. It only changes what the dial
     * shows and sends no broadcast. It expects the adapter that showHosts sets.
     */
    public void onChangeHost(Host host) {
        ListAdapter adapter = mHostSelectView.getAdapter();
        for(int i = 0 ; i < adapter.getCount(); i++){
            Host nextHost = (Host)adapter.getItem(i);
            if(nextHost.equals(host)){
                mHostSelectView.setSelectedPosition(i);
            }
        }
        if(adapter instanceof DialViewAdapter){
            DialViewAdapter dialViewAdapter = (DialViewAdapter)adapter;
            dialViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_back://返回
                // Assumes the view was inflated with an Activity context.
                Activity activity = (Activity) mContext;
                activity.finish();
                break;
            // Pauses playback before opening feedback, and clears isPlaying so that the next play
            // tap resumes instead of pausing.
            case R.id.btn_feedback:
                mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
                Intent intentPause = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentPause);
                isPlaying = false;
                mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
                GuGuFeedBackActivity.start(mContext, mContext.getString(R.string.feedback_listen_book));
                break;
            case R.id.play_pause_btn://播放或暂停
                // Taps are ignored while loading. The flag is flipped right away, before the
                // player confirms; start and pause later bring it back in line with the player.
                if(isPlayPauseBtnEnable){
                    Intent intent = null;
                    if(isPlaying){
                        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
                        intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_PAUSE");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }else {
                        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_pause);
                        // While the player has reported failure after retries, a retry is
                        // requested instead of a resume; start clears the flag once playing
                        // begins.
                        if (failedAfterRetryManyTimes) {
                            intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RETRY");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        } else {
                            intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_RESUME");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                    isPlaying = !isPlaying;
                }
                break;
            case R.id.switch_to_read_btn:
                hideSwitchToReadModeGuide();
                stopListenBook();
                break;
            case R.id.switch_to_read_mode_guide:
                hideSwitchToReadModeGuide();
                break;
            case R.id.change_play_speed_btn:
                changeSpeed();
                break;
        }
    }

    /**
     * Called from the player side; the button goes back to its play icon and the next tap resumes.
     */
    @Override
    public void pause() {
        isPlaying = false;
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
    }

    @Override
    public void seekTo() {

    }

    @Override
    public void setBook(GuGuBook book) {
        // A null book, or one equal to the current book, is ignored, so repeated calls do not
        // reset the title.
        if(null == book || book.equals(mBook)){
            return;
        }
        mBook = book;
        titleView.setText(mBook.getContentName());
        prepareBackground();
    }

    @Override
    public void setChapters(List<Chapter> chapters) {
        // Expects a non-empty list. The subtitle is set only when there is a single chapter, and
        // the list shows only the first chapter's lines; each call replaces the list's adapter
        // with a new one.
        this.chapters = chapters;
        if(chapters.size() == 1){
            subtitleView.setText(chapters.get(0).getChapterName());
        }
        readTextLineAdapter = new CommonAdapter<ReadTextLine>(mContext, chapters.get(0).getAllLines(), R.layout.item_list_book_listen_lyric) {
            @Override
            public void convert(ViewHolder viewHolder, ReadTextLine item, int pos) {
                GuGuBookLineView line = viewHolder.getView(R.id.text);
                line.setReadingConfigs(SystemInfo.readingConfigs);
                line.setLine(item);
                line.setSentence(sentence, word);
                AbsListView.LayoutParams params = (AbsListView.LayoutParams)line.getLayoutParams();
                // Text lines get the font height plus the line margin; blank or null lines keep
                // only the margin, leaving a small gap.
                if(null != item && !item.isBlank()){
                    params.height = (ReadTextDefine.VIEW_FONT_HEIGHT + ReadTextDefine.VIEW_LINE_MARGIN);
                }else {
                    params.height =  ReadTextDefine.VIEW_LINE_MARGIN;
                }
                line.setLayoutParams(params);
            }
        };
        listView.setAdapter(readTextLineAdapter);
    }

    @Override
    public void setFailedAfterRetryManyTimes(boolean failedAfterRetryManyTimes) {
        this.failedAfterRetryManyTimes = failedAfterRetryManyTimes;
    }

    @Override
    public void setHost(Host host) {

    }

    @Override
    public void setNextChapterEnable(boolean enable) {

    }

    @Override
    public void setPauseEnable(boolean enable) {

    }

    @Override
    public void setPreviousChapterEnable(boolean enable) {

    }

    @Override
    public void setProgress(float progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void setSpeed(float speed) {
        // The float is truncated, so 60.9 picks the SPEED_60 icon; values other than the four
        // steps leave the icon unchanged.
        int speedInt = (int)speed;
        switch (speedInt) {
            case SPEED_40:
                mChangeSpeedBtn.setImageResource(R.drawable.gugu_btn_speed_level0_5);
                break;
            case SPEED_60:
                mChangeSpeedBtn.setImageResource(R.drawable.gugu_btn_speed_level1);
                break;
            case SPEED_80:
                mChangeSpeedBtn.setImageResource(R.drawable.gugu_btn_speed_level1_5);
                break;
            case SPEED_100:
                mChangeSpeedBtn.setImageResource(R.drawable.gugu_btn_speed_level2);
                break;
        }
    }

    @Override
    public void show(boolean show) {
        // Both branches act only when visibility actually changes, so repeated calls with the same
        // argument do nothing.
        if(show){
            if(getVisibility() != View.VISIBLE){
                this.setVisibility(View.VISIBLE);
                //选择发音人
                TTSHelper ttsHelper = TTSHelper.getInstance(mContext);
                SpeechParameter param = ttsHelper.getSp();
                // Offline with a cloud engine selected, the dial moves to the local host;
                // onChangeHost only updates the dial, so no change-host broadcast is sent here.
                if(!IflyHelper.isConnectNetwork(mContext) && "cloud".equals(param.getEngineType())){
                    onChangeHost(new Host(mContext.getString(R.string.host_bingbing), "ic_host_bingbing", "local", "xiaoyan"));
                }
                // Animations are loaded once and reused; clearing each view's animation first lets
                // a repeated show restart them from the beginning.
                if (mTopEnterAnim == null) {
                    mTopEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_top_enter);
                }
                if (mContentEnterAnim == null) {
                    mContentEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_content_enter);
                }
                if (mBottomEnterAnim == null) {
                    mBottomEnterAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_bottom_enter);
                }
                mToolBar.clearAnimation();
                listView.clearAnimation();
                mBottomBar.clearAnimation();
                mToolBar.startAnimation(mTopEnterAnim);
                listView.startAnimation(mContentEnterAnim);
                mBottomBar.startAnimation(mBottomEnterAnim);
                // The guide loop is built only once, and only while the guide setting is true; the
                // end listeners chain 1 to 2 to 3 and back to 1.
                boolean showGuide = IflySetting.getInstance().getSetting("show_switch_to_read_mode_guide", true);
                if (mGuideViewAnim == null && showGuide) {
                    mGuideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_to_read_guide);
                    mGuideViewAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.book_player_to_read_guide_2);
                    mGuideViewAnim3 = AnimationUtils.loadAnimation(mContext, R.anim.book_player_to_read_guide_3);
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
        }else{
            // Only the toolbar and bottom bar animate out. The listener is attached once, when the
            // bottom animation is created, and hides the whole view when that animation ends.
            if(getVisibility() == View.VISIBLE){
                if (mTopExitAnim == null) {
                    mTopExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_top_exit);
                }
                if (mContentExitAnim == null) {
                    mContentExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_content_exit);
                }
                if (mBottomExitAnim == null) {
                    mBottomExitAnim = AnimationUtils.loadAnimation(mContext, R.anim.book_player_controller_bottom_exit);
                    mBottomExitAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                mToolBar.clearAnimation();
                mBottomBar.clearAnimation();
                mToolBar.startAnimation(mTopExitAnim);
                mBottomBar.startAnimation(mBottomExitAnim);
            }
        }
    }


    @Override
    public void showError(IflyException exception) {
    }

    @Override
    public void showHosts(List<Host> hosts) {
        // Reply from HostPresenter. After installing the dial adapter, it selects the host saved
        // in TTSHelper (the last match if several are equal) and shows the saved speed icon.
        if(isInEditMode()){
            return;
        }
        mHostSelectView.setAdapter(new DialViewAdapter(mContext, hosts));

        //选择发音人
        TTSHelper ttsHelper = TTSHelper.getInstance(mContext);
        Host host = ttsHelper.getHost();
        int speed = ttsHelper.getSpeed();
        for(int i = 0 ; i < mHostSelectView.getAdapter().getCount(); i++){
            Host nextHost = (Host)mHostSelectView.getAdapter().getItem(i);
            if(nextHost.equals(host)){
                mHostSelectView.setSelectedPosition(i);
            }
        }
        setSpeed(speed);
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void start() {
        // Clears the failure flag, so the next play tap after a pause resumes instead of retrying.
        isPlaying = true;
        failedAfterRetryManyTimes = false;
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_pause);
    }

    @Override
    public void startLoading() {
        // Disables play/pause taps and shows the loading image until stopLoading.
        isPlayPauseBtnEnable = false;
        mLoadingView.setVisibility(VISIBLE);
    }

    @Override
    public void stop() {
        // Changes only the icon; isPlaying keeps its value.
        mPlayPauseBtn.setImageResource(R.drawable.gugu_btn_play);
    }

    @Override
    public void stopLoading() {
        isPlayPauseBtnEnable = true;
        mLoadingView.setVisibility(GONE);
    }
}
