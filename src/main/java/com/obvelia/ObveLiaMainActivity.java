/*
 * Runs the main book-store screen: a web view of channel pages sits between a left and a right
 * menu inside a horizontal scroll view, with a tab strip and a store-top strip of channels above
 * it. onCreate reads layout sizes and saved login data and builds the registration and
 * page-download helpers. initViews then lays out the screen and may start the first page download,
 * and a watchdog thread waits up to eight seconds for a page to start. Registration, downloads,
 * channel processing and server requests mostly report back by posting numbered messages, either
 * to uiHandler or, through sendUiMessage, to handleListener, which shows or hides the no-network
 * overlay. Static fields share the channel list, the server interface, the common process and the
 * current activity with other code.
 */
package com.obvelia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.business.bi.BookPage;
import com.iflytek.business.bi.BookPageHelper;
import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.PageDownloadHelper;
import com.iflytek.business.common.serverinterface.RegHelper;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.abstracts.PageLoadStateHandler;
import com.iflytek.ggread.activity.GuGuAuthActivity;
import com.iflytek.ggread.activity.GuGuBaseActivity;
import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuLoginActivity;
import com.iflytek.ggread.activity.GuGuRechargeActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.interfaces.NetworkStateListener;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.util.Logging;
import com.iflytek.pay.SuccessPayCallBacker;
import com.iflytek.pay.XYPay;
import com.iflytek.pushclient.PushManager;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.handler.HandleListener;
import com.iflytek.util.log.EventLog;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;

import unnamed.Channel;
import unnamed.ChannelTabAdapter;
import unnamed.CommonProcessListener;
import unnamed.ReadLayoutConfig;
import unnamed.StoreTopAdapter;

/**
 * Acts as the delegate for three callbacks: ProcessNotify for the common process, interfaceNotify
 * for server requests, and onClick for title bar clicks.
 */
public class ObveLiaMainActivity
        extends GuGuBaseActivity
        implements CommonProcessListener, ServerInterface.ServerInterfaceDelegate, GuGuTitleView.OnTitleViewClickListener {

    /**
     * Shared channel list that this class only reads. Index 0's URL is the page downloaded at
     * start-up, and selectedChannelIndex indexes into it.
     */
    public static ArrayList<Channel> channelList;
    static final String TAG = ObveLiaMainActivity.class.getSimpleName();
    /**
     * Set in initViews. It is the context for dialogs, toasts and downloads, including in the
     * static downloadLoginPage, so it must be set before those run.
     */
    public static ObveLiaMainActivity topActivity;
    public static ObveLiaMainActivity mainActivity = null;
    public static Context appContext = null;
    /**
     * Cleared on every ProcessNotify call and set true only by refreshChannels.
     */
    public static boolean payNoticeShown = false;
    boolean loggingEnabled = false;
    /**
     * Created in initViews. start(false) fetches channels, and its results come back through
     * ProcessNotify.
     */
    public static ObveLiaCommonProcess commonProcess;
    /**
     * Set true when initViews has already requested the first page, so the watchdog does not
     * request it a second time.
     */
    boolean pageDownloaded = false;
    /**
     * Set by onPageStarted. The watchdog polls it to learn that the web view began loading.
     */
    boolean pageStarted = false;
    /**
     * 0 before the watchdog runs, 1 while it runs, 2 once it has finished. At 2, the registration
     * and download callbacks stop retrying.
     */
    int loadState = 0;
    private RegHelper.RegDelegate regDelegate;
    RegHelper regHelper;
    private PageDownloadHelper.PageDownloadDelegate pageDownloadDelegate;
    PageDownloadHelper pageDownloadHelper;
    /**
     * The page URL that a failed download retries. Both the watchdog and the registration callback
     * set it to channel 0's URL.
     */
    String currentPageUrl;
    /**
     * Filled from ReadLayoutConfig in onCreate before initViews, so every size below is still zero
     * until then; title and menu buttons use this height.
     */
    int menuItemHeight = 0;
    int tabBarHeight = 0;
    int storeTopHeight = 0;
    /**
     * Horizontal offset of the store page inside the scroll view. Each time the web view is
     * repositioned, it is scrolled to this offset.
     */
    int scrollOffset = 0;
    int scrollOffsetY = 0;
    private SEEBHorizontalScrollView scrollView;
    Handler uiHandler;
    private LeftMenuScrollView leftMenuView = null;
    private RightMenuScrollView rightMenuView = null;
    private View storeMainView = null;
    /**
     * Index of the highlighted child in the left menu. selectChannel resets it to 0, and the left
     * menu's button handlers change it.
     */
    int selectedSubIndex = 0;
    /**
     * Index into channelList of the channel shown in the store.
     */
    int selectedChannelIndex = 0;
    /**
     * True when the channel has at most one child, so the title button that opens the left menu is
     * hidden.
     */
    private boolean menuButtonHidden = true;
    public static ServerInterface serverInterface;
    GuGuTitleView titleView = null;
    private GoBackFromMenuView topMenuOverlay = null;
    private GoBackFromMenuView bottomMenuOverlay = null;
    /**
     * Guards attachMenuViews and detachMenuViews so that each overlay is added or removed at most
     * once.
     */
    private boolean menuAttached = false;
    private FrameLayout storeMainFrame = null;
    private FrameLayout bottomFrame = null;
    ChannelTabAdapter tabAdapter = null;
    public HorizontalSlideTab tabBar = null;
    private HorizontalSlideTabOfStoreTop storeTopTab;
    private StoreTopAdapter storeTopAdapter;
    private float menuTextSize = 0f;
    /**
     * A separate server interface for the start-image download, so that request does not share the
     * main serverInterface.
     */
    private ServerInterface startImageServer = null;
    protected LinearLayout networkFadeLayer = null;
    protected LinearLayout bottomFadeLayer = null;
    public ArrayList<Channel> tabList;
    private String currentChannelUrl;

    /**
     * Registered with XYPay in initViews. paySuccess takes no action.
     */
    SuccessPayCallBacker payCallbacker = new SuccessPayCallBacker(TAG) {
        @Override
        public void paySuccess() {

        }
    };

    /**
     * Installed on the web view in initViews to receive its page-load events.
     */
    PageLoadStateHandler pageLoadStateHandler = new PageLoadStateHandler() {

        @Override
        public void onJSPageFinished(String url) {
            if (loggingEnabled) {
                Logging.e("EVENT_LOG" + EventLog.getInstance().getSequence(), "EVENT_MAIN_PAGE_WEBVIEW 耗时 t=" + EventLog.getInstance().getEventDuration("EVENT_MAIN_PAGE_WEBVIEW"));
                Logging.e("EVENT_LOG" + EventLog.getInstance().getSequence(), "EVENT_MAIN_VIEW 耗时 t=" + EventLog.getInstance().getEventDuration("EVENT_MAIN_VIEW"));
            }
            // Waits 500 ms after the page's script reports it finished before posting 10203.
            Dispatch.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendUiMessage(10203);
                }
            }, 500);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            sendUiMessage(10203);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Ends the watchdog's wait on its next 100 ms poll, and it then sets loadState to 2.
            pageStarted = true;
        }

    };

    /**
     * Receives messages from sendUiMessage on the UI thread. Only 10200, which shows the overlay,
     * and 10201, which hides it, act here; other codes match no case.
     */
    HandleListener handleListener = new HandleListener() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10200:
                    showLoadingOverlay();
                    break;

                case 10201:
                    hideLoadingOverlay();
                    break;
            }
        }

    };

    /**
     * Rebuilds the left menu with one button per child of channel, but only when the channel has
     * more than one child; otherwise the menu gets no buttons and its title button is hidden.
     * Requires leftMenuView to be inflated and selectedSubIndex to be below the child count.
     */
    private void buildLeftMenu(String title, Channel channel) {
        int buttonCount = 0;

        if (channel != null && channel.getChildCount() > selectedSubIndex) {

        }
        // A channel with 2 children gives buttonCount 2 and shows the menu button; 0 or 1 children
        // give an empty menu.
        if (channel != null && channel.getChildCount() > 1) {
            menuButtonHidden = false;
            buttonCount = channel.getChildCount();
        } else {
            menuButtonHidden = true;
        }

        if (titleView != null) {
            titleView.setTitle(title, 0, 0, false);
            titleView.setButtonVisible(1, !menuButtonHidden);
        }

        if (channel != null) {
            final Resources res = getResources();
            LayoutInflater m_inflater = LayoutInflater.from(this);
            // The array is shared by every button's listeners, so a click or touch can reach its
            // sibling buttons.
            final View[] views = new View[buttonCount];

            final Drawable normalDrawable = res.getDrawable(R.drawable.left_menu_item_normal);
            final Drawable selectedDrawable = res.getDrawable(R.drawable.left_menu_item_selected);

            for (int i = 0; i < buttonCount; i++) {
                final int index = i;
                View m_view = m_inflater.inflate(R.layout.left_menu_item, null);
                Button button = (Button) m_view.findViewById(R.id.item_title_button);
                button.setHeight(menuItemHeight);
                Channel tempChannel = channel.getChild(index);
                String childTitle = tempChannel.getTitle();
                final String tempChannelUrl = tempChannel.getUrl();
                button.setText(childTitle);
                button.setTextSize(menuTextSize);
                // Only the current child starts highlighted; every other button keeps the
                // background from its layout.
                if (selectedSubIndex == index) {
                    button.setBackgroundDrawable(selectedDrawable);
                }
                views[index] = m_view;

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicking the selected item does nothing. Otherwise every background is
                        // reset and the new one is highlighted, then the cid is taken from the
                        // child URL and its page is loaded.
                        if (selectedSubIndex != index) {
                            selectedSubIndex = index;

                            for (int i = 0; i < views.length; i++) {
                                Button btn = (Button) views[i].findViewById(R.id.item_title_button);
                                btn.setBackgroundDrawable(normalDrawable);
                                if (selectedSubIndex == i) {
                                    btn.setBackgroundDrawable(selectedDrawable);
                                }
                            }

                            if (titleView != null) {
                                titleView.setTitle(title, 0, 0, false);
                            }
                            SystemInfo.currentCid = extractCid(tempChannelUrl);

                            Logging.d(TAG, "button.setOnClickListener changeWebviewUrl(tempChannelUrl) ");
                            loadPageUrl(tempChannelUrl);
                        }
                    }

                });

                // Gives instant feedback. On press, the touched button is highlighted and the
                // selected one is cleared; a cancelled touch restores both. Touching the selected
                // button clears it and then highlights it again, so it stays highlighted.
                button.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        Button button = (Button) v;
                        Button tempButton = (Button) views[selectedSubIndex].findViewById(R.id.item_title_button);
                        if (m.getAction() == MotionEvent.ACTION_DOWN) {
                            tempButton.setBackgroundDrawable(normalDrawable);
                            button.setBackgroundDrawable(selectedDrawable);
                        } else if (m.getAction() == MotionEvent.ACTION_CANCEL) {
                            tempButton.setBackgroundDrawable(selectedDrawable);
                            button.setBackgroundDrawable(normalDrawable);
                        }
                        // Returning false lets the click listener still fire on release, and that
                        // handler resets every background.
                        return false;
                    }

                });
            }

            // Empties the menu container first so the old buttons are not left beside the new
            // ones.
            ViewGroup vg = (ViewGroup) leftMenuView.getChildAt(0);
            vg.removeAllViews();

            leftMenuView.setMenuViews(views, scrollOffset, menuItemHeight);
        }
    }

    /**
     * Static so that other screens can request the login page. Does nothing when commonProcess is
     * null.
     */
    public static void downloadLoginPage() {
        if (commonProcess != null) {
            ServerInterface sInterface = commonProcess.getServerInterface();
            if (sInterface != null) {
                // Cancels the common process's pending request before the login page download
                // starts.
                sInterface.cancelRequest();
            }
            try {
                // Uses the static serverInterface, whose delegate is this activity, so completion
                // arrives in interfaceNotify as Request_PluginLogin and opens the login screen.
                InterfaceRequest.pluginDownloadFile(serverInterface, topActivity, RequestType.Request_PluginLogin, VersionInfo.getLoginUrl(), null, ConstantConfigs.pageCachePath, ".cache", true, false, false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Shows _url in the web view, or shows the no-network overlay when the URL is empty or there
     * is no connection.
     */
    private void loadPageUrl(String _url) {
        if (!TextUtils.isEmpty(_url)) {
            // Scrolls the store page back to its rest offset before the new URL loads.
            webView.setCurrent_scrollView_offset(scrollOffset);
            webView.scrollIt(scrollOffset, false);
            webView.setCurrPageUrl(_url);
            Logging.i(TAG, "url=" + _url);
            // With no network, only the URL is stored and the overlay is shown; no refresh is
            // attempted.
            if (!IflyHelper.isConnectNetwork(context)) {
                sendUiMessage(10200);
            } else {
                webView.Refresh(true, true);
            }
        } else {
            sendUiMessage(10200);
        }
    }

    /**
     * Delivers the message to handleListener on the UI thread after 10 ms, so the watchdog thread
     * can call it too.
     */
    final void sendUiMessage(int _what) {
        Message msg = new Message();
        msg.what = _what;
        Dispatch.getInstance().sendMessageDelayedUiThread(msg, 10, TAG, handleListener);
    }

    /**
     * Starts loading on a background thread and gives it at most 8 seconds. If the page has not
     * started by then, or the network drops, it shows the overlay and sets loadState to 2, which
     * also stops the retry loops in the callbacks.
     */
    private void startLoadWatchdog() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                long dwTime = System.currentTimeMillis();

                // From here on, failed registrations and downloads retry until this thread sets 2.
                loadState = 1;

                // Stale channel data goes to registration first; its success callback then
                // downloads channel 0's page.
                if (!RegHelper.isChannelDataFresh()) {
                    if (loggingEnabled) {
                        EventLog.getInstance().onEventBegin("EVENT_MAIN_REQ_REG");
                    }
                    regHelper.request();
                } else if (!pageDownloaded) {
                    // Fresh channel data with no download yet from initViews leads to a direct
                    // download of channel 0's page.
                    currentPageUrl = channelList.get(0).getUrl();

                    if (loadState != 2) {
                        if (!TextUtils.isEmpty(currentPageUrl) && (pageDownloadHelper != null)) {
                            if (loggingEnabled) {
                                EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_DOWNLOAD");
                            }
                            Logging.e("EVENT_LOG", "EVENT_LOG" + currentPageUrl);
                            pageDownloadHelper.request(currentPageUrl, 0, null, ConstantConfigs.pageCachePath, ".cache", true);
                        }
                    }
                }
                // Polls every 100 ms. For example, if the page starts at 1.2 s, the thread returns
                // after about 12 sleeps.
                while (System.currentTimeMillis() - dwTime < 8 * 1000) {
                    if (IflyHelper.isConnectNetwork(context)) {
                        if (pageStarted) {
                            loadState = 2;
                            return;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Network loss stops the wait at once and shows the overlay.
                        sendUiMessage(10200);
                        loadState = 2;
                        return;
                    }
                }

                // Timed out after 8 s without the page starting.
                sendUiMessage(10200);
                loadState = 2;
            }
        };
        thread.start();
    }

    /**
     * Registration callback: result 0 means success and starts the first page download, result -1
     * means failure and retries the request until the watchdog sets loadState to 2.
     */
    private void initRegHelper() {
        regDelegate = new RegHelper.RegDelegate() {

            @Override
            public void onNotify(int result, String body) {
                switch (result) {
                    case 0:
                        // An update offer (isForce other than "0") goes to the update dialog.
                        if (SystemInfo.updateInfo != null && SystemInfo.updateInfo.forceUpdate) {
                            // uiHandler shows the update dialog for this message.
                            uiHandler.sendEmptyMessage(10089);
                        }
                        // Always downloads channel 0's URL, whatever channel is currently
                        // selected. With no channels yet, they are fetched first and their
                        // arrival selects the channel.
                        if (channelList == null) {
                            commonProcess.start(false);
                            break;
                        }
                        currentPageUrl = channelList.get(0).getUrl();

                        // Skips the download once the watchdog has finished.
                        if (loadState != 2) {
                            if (!TextUtils.isEmpty(currentPageUrl) && (pageDownloadHelper != null)) {
                                if (loggingEnabled) {
                                    EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_DOWNLOAD");
                                }
                                pageDownloadHelper.request(currentPageUrl, 0, null, ConstantConfigs.pageCachePath, ".cache", true);
                            }
                        }
                        break;
                    case -1:
                        // Retries with no delay and no count, as long as loadState is not 2.
                        if (loadState != 2) {
                            if (regHelper != null) {
                                if (loggingEnabled) {
                                    EventLog.getInstance().onEventBegin("EVENT_MAIN_REQ_REG");
                                }
                                regHelper.request();
                            }
                        }
                        break;
                }
            }

        };

        // regHelper is created here, so initRegHelper must run before the watchdog calls
        // regHelper.request().
        regHelper = new RegHelper(this, regDelegate);
    }

    /**
     * Creates pageDownloadHelper, which initViews and the watchdog use, so onCreate calls this
     * before initViews. A success posts the cached file to the web view; a failure retries
     * currentPageUrl until loadState is 2.
     */
    private void initPageDownloader() {
        pageDownloadDelegate = new PageDownloadHelper.PageDownloadDelegate() {

            @Override
            public void onNotify(int n, int errCode, String source) {
                switch (errCode) {
                    case 0:
                        if (loggingEnabled) {
                            Logging.e("EVENT_LOG" + EventLog.getInstance().getSequence(), "EVENT_MAIN_PAGE_DOWNLOAD 耗时 t=" + EventLog.getInstance().getEventDuration("EVENT_MAIN_PAGE_DOWNLOAD"));
                            EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_WEBVIEW");
                        }
                        if (source != null) {
                            String pageUrl = "file://" + source;
                            if (loggingEnabled) {
                                EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_WEBVIEW");
                            }
                            // uiHandler's 10000 case loads the file URL on the UI thread.
                            uiHandler.sendMessage(uiHandler.obtainMessage(10000, pageUrl));
                        }
                        break;
                    case -1:
                        // Retries the same URL with no delay and no limit while the watchdog is
                        // still running.
                        if (loadState != 2) {
                            if (!TextUtils.isEmpty(currentPageUrl) && (pageDownloadHelper != null)) {
                                if (loggingEnabled) {
                                    EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_DOWNLOAD");
                                }
                                pageDownloadHelper.request(currentPageUrl, 0, null, ConstantConfigs.pageCachePath, ".cache", true);
                            }
                        }
                        break;
                }
            }

        };

        // The helper reports back through pageDownloadDelegate, so the delegate must exist before
        // this line.
        pageDownloadHelper = new PageDownloadHelper(this, pageDownloadDelegate);
    }

    /**
     * Builds the screen and its handlers. It depends on the sizes and helpers set up in onCreate,
     * and it may start the first page download itself.
     */
    private void initViews() {
        setContentView(R.layout.obvelia_activity_main);
        overridePendingTransition(R.anim.no_anim, R.anim.out_zoom);
        // Installs the empty success callback on XYPay.
        XYPay.getInstance().setPayCallbacker(payCallbacker);

        selectedSubIndex = 0;

        appContext = getApplicationContext();
        // The static fields are set here, so downloadLoginPage and the dialogs can use this
        // activity as their context.
        topActivity = this;

        // Always leaves tabList with exactly one store tab, so the tab adapter below is always
        // created.
        initChannels();

        LayoutInflater m_inflater = LayoutInflater.from(this);

        storeMainView = m_inflater.inflate(R.layout.book_store_main, null);

        tabBar = (HorizontalSlideTab) storeMainView.findViewById(R.id.HorizontalSlideTab1);
        tabBar.setMainActivity(this);
        storeTopTab = (HorizontalSlideTabOfStoreTop) storeMainView.findViewById(R.id.store_top);
        webView = (CustomWebView) storeMainView.findViewById(R.id.custom_webview);

        networkFadeLayer = (LinearLayout) storeMainView.findViewById(R.id.network_state_fade_layer);
        // Tapping the overlay while online fetches stale channel data again and reloads the
        // current page.
        networkFadeLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IflyHelper.isConnectNetwork(context)) {
                    if (!RegHelper.isChannelDataFresh()) {
                        commonProcess.start(false);
                    }

                    sendUiMessage(10202);
                    webView.Refresh(false, false);
                }
            }

        });

        // The handler's onPageStarted sets pageStarted, which ends the watchdog's wait.
        webView.setWebViewHandler(pageLoadStateHandler);
        // Connection errors from the web view show the overlay, and a working connection hides it.
        webView.setNetStateListener(new NetworkStateListener() {

            @Override
            public void onErrConnection(int errorCode) {
                sendUiMessage(10200);
            }

            @Override
            public void onOkConnection() {
                sendUiMessage(10201);
            }

        });

        titleView = (GuGuTitleView) storeMainView.findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setOnTitleViewClickListener(this);
            titleView.setButtonVisible(1, false);
        }

        // The height is changed in place on the params object without setLayoutParams, so it takes
        // effect when the title is next laid out.
        RelativeLayout relativeLayoutTitle = (RelativeLayout) titleView.findViewById(R.id.relativeLayoutTitle);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayoutTitle.getLayoutParams();
        layoutParams.height = menuItemHeight;

        // Both strips are given the plugin width and their configured heights.
        ViewGroup.LayoutParams params;
        params = tabBar.getLayoutParams();
        params.width = ConstantConfigs.nPluginWidth;
        params.height = tabBarHeight;
        tabBar.setLayoutParams(params);
        params = storeTopTab.getLayoutParams();
        params.width = ConstantConfigs.nPluginWidth;
        params.height = storeTopHeight;
        storeTopTab.setLayoutParams(params);

        String title = getString(R.string.main_activity_book_store);

        String tempChannelUrl = null;
        Channel channel = null;

        // Picks the first child of the selected channel (index 0 at start) as the initial page and
        // cid; this channel also builds the left menu below.
        if (channelList != null && channelList.size() > selectedChannelIndex) {
            channel = channelList.get(selectedChannelIndex);
            if (channel != null && channel.getChildCount() > selectedSubIndex) {
                Channel tempChannel = channel.getChild(selectedSubIndex);
                if (tempChannel != null) {
                    tempChannelUrl = tempChannel.getUrl();
                    SystemInfo.currentCid = extractCid(tempChannel.getUrl());
                }
            }
        }

        scrollView = (SEEBHorizontalScrollView) findViewById(R.id.myScrollView);

        // Created on the UI thread in onCreate, so every message it receives runs on that thread.
        uiHandler = new Handler() {

            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                String url;
                Channel channelTemp = null;
                switch (msg.what) {
                    // msg.obj carries a URL, usually a file URL for a cached page.
                    case 10000:
                        url = (String) msg.obj;
                        webView.loadUrl(url);
                        break;

                    case 10087:
                        Logging.d(TAG, "PluginDownloadFile after MSG_WHAT_FOR_CHANNEL ");
                        // Fills the tab strip only while the adapter has no tabs, then downloads
                        // channel 0's page so it is ready.
                        if (tabAdapter.getCount() == 0) {
                            tabAdapter.setChannels(tabList);
                            tabBar.setAdapter(tabAdapter);
                            tabBar.requestLayout();
                            tabBar.invalidate();

                            if (channelList != null && channelList.size() > 0) {
                                channelTemp = channelList.get(0);
                            }
                            if (channelTemp != null) {
                                String tempChannelUrl = channelTemp.getUrl();
                                if (tempChannelUrl != null) {
                                    webView.setCurrPageUrl(tempChannelUrl);
                                    try {
                                        // Request type 0 with serverInterface as the delegate, so
                                        // the result comes back through interfaceNotify.
                                        InterfaceRequest.pluginDownloadFile(serverInterface, topActivity, 0, tempChannelUrl, null, ConstantConfigs.pageCachePath, ".cache", false, true, true);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                        break;

                    case 10089:
                        try {
                            if (SystemInfo.updateInfo != null) {
                                // Offers the update only while SystemInfo.updateInfo is set;
                                // otherwise a toast says the app is current.
                                final AlertDialog dialog = new AlertDialog(topActivity);
                                dialog.setPositiveButton("更新", new AlertDialog.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Opens the update URL in a browser, clears the pending
                                        // update, and then finishes the activity and ends the
                                        // process.
                                        SystemInfo.startBrowser(topActivity, SystemInfo.updateInfo.updateUrl);

                                        SystemInfo.updateInfo = null;

                                        finish();
                                        System.exit(0);
                                        dialog.dismiss();
                                    }
                                });

                                String mess = SystemInfo.updateInfo.updateMessage;

                                // The fallback texts are used only when updateMessage is null.
                                if (mess == null) {
                                    if (SystemInfo.updateInfo.forceUpdate == false)
                                        mess = "发现新版本，需要升级后才能继续使用!";
                                    else
                                        mess = "发现新版本";
                                }

                                // A cancel button is added only when forceUpdate is true;
                                // otherwise the dialog offers just the update button.
                                if (SystemInfo.updateInfo.forceUpdate) {
                                    dialog.setNegativeButton("取消", new AlertDialog.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            SystemInfo.updateInfo = null;
                                        }
                                    });
                                }
                                dialog.setMessage(mess);
                                dialog.show();
                            } else {
                                Toast.makeText(topActivity, "您使用的已经是最新版本", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // msg.obj must be a page URL; loadPageUrl shows the overlay if it is empty.
                    case 10090:
                        Logging.d(TAG, "to  changeWebviewUrl MSG_WHAT_FOR_SHOW_MINE");
                        loadPageUrl((String) msg.obj);

                        break;
                    // Posted by ProcessNotify after channels arrive, so the current channel's page
                    // and left menu are chosen from the new list.
                    case 11000:
                        selectChannel(selectedChannelIndex);
                        break;
                    case 10091:
                        Toast.makeText(context, "充值成功", Toast.LENGTH_LONG).show();
                        break;
                    case 10093:
                        Toast.makeText(context, "反馈成功", Toast.LENGTH_LONG).show();
                        break;
                }
            }

        };

        // Shared static interface. This activity is its delegate, so its results come back through
        // interfaceNotify.
        serverInterface = new ServerInterface(this, this);
        storeMainFrame = (FrameLayout) storeMainView.findViewById(R.id.FrameLayoutStoreMain);
        bottomFrame = (FrameLayout) storeMainView.findViewById(R.id.FrameLayoutBottom);
        if (storeMainFrame != null) {
            // The top overlay covers the store area below the title and above the tab bar; the
            // bottom overlay covers the tab bar. Each is created only if its frame exists.
            topMenuOverlay = new GoBackFromMenuView(this, ConstantConfigs.nPluginWidth, ConstantConfigs.nPluginHeight - tabBarHeight - menuItemHeight);
        }
        if (bottomFrame != null) {
            bottomMenuOverlay = new GoBackFromMenuView(this, ConstantConfigs.nPluginWidth, tabBarHeight);
        }

        // Created after uiHandler because its ProcessNotify callbacks post to uiHandler.
        commonProcess = new ObveLiaCommonProcess(this, this);

        // Only code that reads tabBarHeight after this line sees the zero; the tab bar and the
        // overlays above were already sized.
        tabBarHeight = (SystemInfo.storeSwitch == 0) ? 0 : tabBarHeight;

        if (webView != null) {
            webView.setCurrent_scrollView_offset(scrollOffset);
            webView.initCustomData(titleView);
            // When authenticated and a child URL exists, the page download starts here and the
            // watchdog does not start it again.
            if (SystemInfo.isAuthenticated && tempChannelUrl != null) {
                currentPageUrl = tempChannelUrl;
                webView.setCurrPageUrl(tempChannelUrl);
                Logging.i(TAG, tempChannelUrl);
                if (loggingEnabled) {
                    EventLog.getInstance().onEventBegin("EVENT_MAIN_PAGE_DOWNLOAD");
                }
                sendUiMessage(10202);
                pageDownloadHelper.request(tempChannelUrl, 0, null, ConstantConfigs.pageCachePath, ".cache", true);
                pageDownloaded = true;
            } else {
                sendUiMessage(10202);
            }
        }
        // Both branches select the first tab's title.
        if (tabList != null && tabList.size() > 0) {
            tabAdapter = new ChannelTabAdapter(tabList, this, tabBar);

            if (SystemInfo.pluginPackageID == null && SystemInfo.isAuthenticated && channelList != null && channelList.size() > 0) {
                if (channelList != null && channelList.size() > 0) {
                    tabAdapter.setSelectedTitle(tabList.get(0).getTitle());
                }
            } else {
                tabAdapter.setSelectedTitle(tabList.get(0).getTitle());
            }
            tabBar.setAdapter(tabAdapter);
        }
        // The store-top strip lists every channel with channel 0 selected; with no channels it is
        // hidden until selectChannel creates its adapter.
        if (channelList != null && channelList.size() > 0) {
            storeTopAdapter = new StoreTopAdapter(channelList, this, storeTopTab);
            storeTopAdapter.setSelectedTitle(channelList.get(0).getTitle());
            storeTopTab.setTabCount(channelList.size());
            storeTopTab.setAdapter(storeTopAdapter);
        } else {
            storeTopTab.setVisibility(View.GONE);
        }

        // The menus are inflated before buildLeftMenu, which fills leftMenuView.
        leftMenuView = (LeftMenuScrollView) m_inflater.inflate(R.layout.book_store_left_menu, null);
        rightMenuView = (RightMenuScrollView) m_inflater.inflate(R.layout.book_store_right_menu, null);

        // Fills the left menu before the three pages go into the scroll view.
        buildLeftMenu(title, channel);
        updateScrollViews();

        // A store switch of 0 hides the bottom frame and both channel strips.
        if (SystemInfo.storeSwitch == 0) {
            FrameLayout bottomFrameTemp = (FrameLayout) findViewById(R.id.FrameLayoutBottom);
            if (bottomFrameTemp != null) {
                bottomFrameTemp.setVisibility(View.GONE);
            }
            tabBar.setVisibility(View.GONE);
            storeTopTab.setVisibility(View.GONE);
        }
    }

    /**
     * 挑转到登录界面
     */
    private void startLoginActivity() {
        try {
            // Opens the auth screen in view type 0. CLEAR_TOP reuses an existing instance that is
            // already on the stack.
            topActivity.startActivity(new Intent(topActivity.getApplicationContext(), GuGuAuthActivity.class).putExtra("viewtype", 0).setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the pages into the scroll view in the order left menu, store, right menu, so page 1 is
     * the store that goBack shows.
     */
    private void updateScrollViews() {
        webView.setCurrent_scrollView_offset(scrollOffset);
        View[] views = {leftMenuView, storeMainView, rightMenuView};
        scrollView.initPages(views, scrollOffset, scrollOffsetY);
    }

    /**
     * Makes both fade layers visible; each is skipped when null. bottomFadeLayer is never assigned
     * here, so only networkFadeLayer shows.
     */
    final void showLoadingOverlay() {
        sendUiMessage(10203);

        if (networkFadeLayer != null) {
            networkFadeLayer.setVisibility(View.VISIBLE);
        }
        if (bottomFadeLayer != null) {
            bottomFadeLayer.setVisibility(View.VISIBLE);
        }
    }

    final void hideLoadingOverlay() {
        if (networkFadeLayer != null) {
            networkFadeLayer.setVisibility(View.GONE);
        }

        if (bottomFadeLayer != null) {
            bottomFadeLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the common process when a process ends. An error shows the overlay. Success
     * refreshes the tab strip, and a channel process also reselects the current channel through
     * message 11000.
     */
    @Override
    public void ProcessNotify(ObveLiaCommonProcess process, int type, int errcode) {

        // Every result clears the pay notice flag, whatever errcode is.
        payNoticeShown = false;
        Message msg = null;
        if (errcode != 0) {
            sendUiMessage(10200);
        } else {
            // tabAdapter is null only before initViews creates it; 10086 matches no case in
            // uiHandler.
            if (tabAdapter != null) {
                msg = uiHandler.obtainMessage();
                msg.what = 10087;
                uiHandler.sendMessage(msg);
            } else {
                msg = uiHandler.obtainMessage();
                msg.what = 10086;
                uiHandler.sendMessage(msg);
            }

            // Only a channel process leads to selectChannel, which shows the first child page of
            // the current channel.
            if (type == ObveLiaCommonProcess.PROCESS_CHANNELS) {

                if (loggingEnabled) {
                    Logging.e("EVENT_LOG" + EventLog.getInstance().getSequence(), "EVENT_MAIN_REQ_REG 耗时 t=" + EventLog.getInstance().getEventDuration("EVENT_MAIN_REQ_REG"));

                }
                sendUiMessage(10203);
                msg = uiHandler.obtainMessage();
                msg.what = 11000;
                uiHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Handles a tab choice by its URL marker: the bookshelf marker, the store marker, or anything
     * else, which is reported as search. The return value is always 1.
     */
    public int onChannelSelected(Channel channel) {
        webView.setVisibility(View.VISIBLE);

        String title;
        if (channel != null) {
            // Stored for onResume, which reports the page view again from this value.
            currentChannelUrl = channel.getUrl();
            title = channel.getTitle();

            if (currentChannelUrl.equalsIgnoreCase("channel_of_bookshelf")) {
                BookPageHelper.onClick("PAGE_BOOK_SHELF");

                // The bookshelf has no cid, so it is cleared.
                SystemInfo.currentCid = "";
                buildLeftMenu(title, channel);
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
                webView.setLayoutParams(params);
            } else if (currentChannelUrl.equalsIgnoreCase("channel_of_store")) {

                // For the store, the title and left menu come from the selected channel, and the
                // cid is reset from its current child.
                if (channelList != null && channelList.size() > selectedChannelIndex) {
                    storeTopHeight = (int) (ReadLayoutConfig.instance.storeTopHeight);
                    storeTopTab.setVisibility(View.VISIBLE);
                    storeTopTab.setTabCount(channelList.size());
                    channel = channelList.get(selectedChannelIndex);
                    title = getString(R.string.main_activity_book_store);
                    if (channel != null && channel.getChildCount() > selectedSubIndex) {
                        Channel tempChannel = channel.getChild(selectedSubIndex);
                        if (tempChannel != null) {
                            SystemInfo.currentCid = extractCid(tempChannel.getUrl());
                        }
                    }
                    // Creates the store-top adapter on the first visit if initViews had no
                    // channels then.
                    if (storeTopAdapter == null) {
                        storeTopAdapter = new StoreTopAdapter(channelList, this, storeTopTab);
                        storeTopAdapter.setSelectedTitle(channelList.get(0).getTitle());
                        storeTopTab.setAdapter(storeTopAdapter);
                    }
                }
                try {
                    // Any failure, such as a missing channel list or title, is only printed, so
                    // the channel switch still finishes.
                    BookPageHelper.onClick(BookPageHelper.ids.get(channelList.get(selectedChannelIndex).getTitle()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                buildLeftMenu(title, channel);
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.FILL_PARENT;
                params.height = ViewGroup.LayoutParams.FILL_PARENT;
                webView.setLayoutParams(params);

                //如果url为空，加载网页
                if (webView.getUrl() == null && IflyHelper.isConnectNetwork(context)) {
                    selectChannel(selectedChannelIndex);
                }

                // Fetches channels again when the registration data is stale and the device is
                // online.
                if (!RegHelper.isChannelDataFresh() && IflyHelper.isConnectNetwork(context)) {
                    commonProcess.start(false);
                }
            } else {
                BookPageHelper.onClick("PAGE_BOOK_SEARCH");
            }
        }
        return 1;
    }

    public String extractCid(String url) {
        String cid = "";
        String subString;
        int positionEnd;
        int positionStart;
        int cidStart;
        if (url != null && url.length() > 0) {
            cidStart = url.indexOf("cid=");
            // The test is greater than 0, so a URL that begins with "cid=" gives "".
            if (cidStart > 0) {
                subString = url.substring(cidStart);
                positionEnd = subString.indexOf("&");
                positionStart = subString.indexOf("=");
                // positionStart is the '=' at index 3 of subString; positionEnd is the first '&'
                // after it. For "cid=12&x=1", substring(4, 6) gives "12".
                if (positionEnd > 0) {
                    cid = subString.substring(positionStart + 1, positionEnd);
                } else {
                    cid = subString.substring(positionStart + 1, subString.length());
                }
            }
        }
        return cid;
    }

    /**
     * Replaces tabList with one tab whose URL is the channel_of_store marker; onChannelSelected
     * branches on that marker.
     */
    public void initChannels() {
        if (tabList != null) {
            tabList.clear();
            tabList = null;
        }
        tabList = new ArrayList<Channel>();
        Channel temp = null;
        temp = new Channel();

        temp.setTitle("书城");
        temp.setUrl("channel_of_store");
        tabList.add(temp);
    }

    /**
     * Sets the strip arrows from the selected position, with four tabs visible at once. A hidden
     * arrow uses the arrow_position drawable. An empty tab list clears both backgrounds.
     */
    public void updateArrows(int selection) {
        Resources res;
        Drawable left;
        Drawable right;
        Drawable position;
        int itemCount = 0;
        if (tabList != null && tabList.size() > 0) {
            itemCount = tabList.size();
            res = getResources();
            left = res.getDrawable(R.drawable.left_arrow);
            right = res.getDrawable(R.drawable.right_arrow);
            position = res.getDrawable(R.drawable.arrow_position);
            ImageView iconL = (ImageView) storeMainView.findViewById(R.id.leftArrow);
            ImageView iconR = (ImageView) storeMainView.findViewById(R.id.rightArrow);
            // Four tabs or fewer fit on screen, so neither arrow is shown.
            if (itemCount <= 4) {
                iconL.setBackgroundDrawable(position);
                iconR.setBackgroundDrawable(position);
            } else {
                if (selection <= 0) {
                    iconL.setBackgroundDrawable(position);
                    iconR.setBackgroundDrawable(right);
                } else {
                    // With 8 tabs and selection 2, last is 5, which is below 7, so both arrows
                    // show. With selection 4, last is 7, and since 4 ≥ 3 only the left arrow
                    // shows.
                    int first = selection;
                    int last = selection + 4 - 1;
                    if (first > 0 && last < (itemCount - 1)) {
                        iconL.setBackgroundDrawable(left);
                        iconR.setBackgroundDrawable(right);
                    } else if (selection >= itemCount - 4 - 1) {
                        iconL.setBackgroundDrawable(left);
                        iconR.setBackgroundDrawable(position);
                    }
                }
            }
        } else {
            ImageView iconL = (ImageView) storeMainView.findViewById(R.id.leftArrow);
            ImageView iconR = (ImageView) storeMainView.findViewById(R.id.rightArrow);
            iconL.setBackgroundColor(0);
            iconR.setBackgroundColor(0);
        }
    }

    public void setMenuVisible(boolean visible) {
        if (visible) {
            attachMenuViews();
        } else {
            detachMenuViews();
        }
    }

    /**
     * Selects a channel and its first child, sets the cid and the store-top position, then loads
     * the child's URL. If the channel or child is missing, the URL stays null and loadPageUrl
     * shows the overlay.
     */
    public void selectChannel(int selectedChannelIndex) {
        this.selectedChannelIndex = selectedChannelIndex;
        // Each channel switch starts back at the first child.
        selectedSubIndex = 0;
        String url = null;
        if (channelList != null && channelList.size() > selectedChannelIndex) {
            Channel channel = channelList.get(this.selectedChannelIndex);
            if (channel != null && channel.getChildCount() > selectedSubIndex) {
                Channel tempChannel = channel.getChild(selectedSubIndex);
                if (tempChannel != null) {
                    url = tempChannel.getUrl();
                    SystemInfo.currentCid = extractCid(tempChannel.getUrl());
                    // Channels that arrived after initViews get their store-top strip here.
                    if (storeTopAdapter == null) {
                        storeTopAdapter = new StoreTopAdapter(channelList, this, storeTopTab);
                        storeTopTab.setTabCount(channelList.size());
                        storeTopTab.setAdapter(storeTopAdapter);
                        storeTopTab.setVisibility(View.VISIBLE);
                    }
                    storeTopAdapter.setSelectedIndex(selectedChannelIndex);
                }
            }
        }
        try {
            // A missing channel list or title only prints an exception; the page still loads.
            BookPageHelper.onClick(BookPageHelper.ids.get(channelList.get(selectedChannelIndex).getTitle()));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        sendUiMessage(10202);
        loadPageUrl(url);
    }

    /**
     * Closes an open side menu: slides back to the store, restores its offset and removes the
     * covers.
     */
    public void goBack() {
        scrollView.showPage(1);
        restoreScrollPosition();
        detachMenuViews();
    }

    /**
     * refreshChannels does all the work.
     */
    public void refreshState() {
        refreshChannels();
    }

    /**
     * Sets and then scrolls to the store offset, as loadPageUrl does.
     */
    public void restoreScrollPosition() {
        webView.setCurrent_scrollView_offset(scrollOffset);
        webView.scrollIt(scrollOffset, false);
    }

    /**
     * Adds the two covers over the store while a side menu is open.
     */
    public void attachMenuViews() {
        if (!menuAttached) {
            storeMainFrame.addView(topMenuOverlay.getContentView());
            bottomFrame.addView(bottomMenuOverlay.getContentView());
            menuAttached = true;
        }
    }

    public void detachMenuViews() {
        if (menuAttached) {
            storeMainFrame.removeView(topMenuOverlay.getContentView());
            bottomFrame.removeView(bottomMenuOverlay.getContentView());
            menuAttached = false;
        }
    }

    /**
     * Refills the tab strip when signed in, resets the store scroll, and sets the pay notice flag
     * under the fee and login checks below.
     */
    public void refreshChannels() {
        if (SystemInfo.isAuthenticated == true) {
            if (tabList != null && tabList.size() > 0) {
                // tabAdapter exists here because initChannels always gives tabList one entry, so
                // initViews created the adapter.
                if (tabAdapter.getCount() == 0) {
                    tabAdapter.setChannels(tabList);
                    tabBar.setAdapter(tabAdapter);
                    tabBar.requestLayout();
                    tabAdapter.notifyDataSetChanged();
                }
            }
        }

        // Scrolls to the offset it just set, so the store page returns to its rest position.
        webView.setCurrent_scrollView_offset(scrollOffset);
        webView.scrollIt(webView.getCurrent_scrollView_offset(), false);

        // payNoticeShown becomes true only when isCMCCLogined is false, commonProcess exists, the
        // fee type is 0, the user is authenticated and the login type is not 4.
        if (!SystemInfo.isCMCCLogined) {
            if (commonProcess != null) {
                if (SystemInfo.pluginSupportFeeType == 0) {
                    if (SystemInfo.isAuthenticated && SystemInfo.loginType != 4) {
                        payNoticeShown = true;
                    }
                }
            }
        }
    }

    /**
     * Posts 10086 to uiHandler, which has no case for it.
     */
    public void sendRefreshMessage() {
        Message msg = uiHandler.obtainMessage();
        msg.what = 10086;
        uiHandler.sendMessage(msg);
    }

    /**
     * Only COMPLETE with result 0 is handled per request type; ERROR shows the overlay. The types
     * are the ones passed to pluginDownloadFile, such as 118 for the login page and 137 for the
     * start image.
     */
    @Override
    public void interfaceNotify(ServerInterface sInterface, NetworkDelegate.NetworkState state, int result, int type, byte[] data, int dataLen, String filePath,
                                Header[] headers) {
        // Other states fall through the switch with no action.
        switch (state) {
            case COMPLETE:
                // A nonzero result on COMPLETE does nothing, not even hiding the overlay.
                if (result == 0) {
                    sendUiMessage(10201);
                    switch (type) {
                        case RequestType.Request_PluginGetComment:// 获取评论地址
                            if (filePath != null) {
                                String url = null;
                                try {
                                    // The chapter name is URL-encoded and appended to the comment
                                    // URL; if encoding fails, "null" is appended.
                                    url = URLEncoder.encode(VersionInfo.PLUGIN_COMMENT_CHAPTERNAME, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                startActivity(new Intent(this, GuGuBookDetailActivity.class)
                                        .putExtra("contenturl", VersionInfo.getCommentUrl() + url)
                                        .putExtra("contentfile", "file://" + filePath).putExtra("openNewPage", "false")
                                        .setAction(Intent.ACTION_VIEW));
                            }
                            break;
                        // Because this case does not break, a pay-history result opens both the
                        // pay record page and the purchase record page.
                        case RequestType.Request_PluginPayHistoryList:// 充值记录
                            if (filePath != null) {
                                startActivity(new Intent(this, GuGuBookDetailActivity.class).putExtra("contenturl", VersionInfo.getPayRecordUrl())
                                        .putExtra("contentfile", "file://" + filePath).putExtra("contentname", "充值记录")
                                        .setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            // 不中断，继续打开消费记录
                        case RequestType.Request_PluginGetConsumeHistoryList:// 购买记录回调
                            if (filePath != null) {
                                startActivity(new Intent(this, GuGuBookDetailActivity.class).putExtra("contenturl", VersionInfo.getPurchaseRecordUrl())
                                        .putExtra("contentfile", "file://" + filePath).putExtra("contentname", "消费记录")
                                        .setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            break;
                        case RequestType.Request_DownloadFile:
                            Logging.d(TAG, "MSG_LOAD_WEB_URL Request_DownloadFile, main InterfaceNotify ");
                            if (filePath != null) {
                                // Records the pending request URL through setContextUrlInfo once,
                                // then clears it so a later download does not reuse it.
                                if (ServerInterface.currRequestUrl != null) {
                                    ServerInterface.setContextUrlInfo(this, ServerInterface.currRequestUrl, false);
                                    ServerInterface.currRequestUrl = null;
                                }

                                String pageUrl = "file://" + filePath;
                                uiHandler.sendMessage(uiHandler.obtainMessage(10000, pageUrl));
                            }
                            break;
                        case RequestType.Request_PluginLogin:
                            if (filePath != null) {
                                GuGuLoginActivity.start(this);
                            }
                            break;
                        case RequestType.Request_PluginRecharge:
                            if (filePath != null) {
                                // A logged-in user opens recharge; an authenticated user who is
                                // not logged in gets the login page downloaded; anyone else goes
                                // to the auth screen.
                                if (SystemInfo.isLogin()) {
                                    final Intent intentRecharge = new Intent(this, GuGuRechargeActivity.class);
                                    intentRecharge.setAction(Intent.ACTION_VIEW);
                                    intentRecharge.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intentRecharge);
                                } else if (SystemInfo.isAuthenticated) {
                                    downloadLoginPage();
                                } else {
                                    startLoginActivity();
                                }
                            }

                            break;
                        // Shows the feedback toast through uiHandler's 10093 case.
                        case RequestType.Request_PluginPostSendFeedBack:
                            uiHandler.sendEmptyMessage(10093);
                            break;
                    }
                }
                break;
            // Any request error shows the no-network overlay.
            case ERROR:
                sendUiMessage(10200);
                break;
        }
    }

    /**
     * Title bar clicks take no action here.
     */
    @Override
    public void onClick(GuGuTitleView view, int tag) {

    }

    /**
     * Order matters: saved login data and layout sizes are read first, then the download and
     * registration helpers are built, and only then does initViews use them. The watchdog starts
     * last, after initViews may have set pageDownloaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When logging is enabled, timing events are recorded through EventLog for the rest of
        // start-up.
        loggingEnabled = Logging.isEnabled();

        if (loggingEnabled) {
            EventLog.getInstance().onEventBegin("EVENT_MAIN_VIEW");
            EventLog.getInstance().onEventBegin("EVENT_MAIN_ONCRATE");
        }
        PushManager.startWork(getApplicationContext());

        IflySetting settting = IflySetting.getInstance();
        // Restores the saved user id, account, token and login type into SystemInfo; any exception
        // is only printed.
        try {
            SystemInfo.pluginUserlID = settting.getString("pluginUserlID");
            SystemInfo.userAccount = settting.getString("userAccount");
            SystemInfo.pluginToken = settting.getString("pluginToken");
            SystemInfo.loginType = settting.getSetting("loginType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setBackgroundDrawableResource(R.drawable.activityBGColor);

        selectedChannelIndex = 0;

        // Clears any leftover request URL so Request_DownloadFile does not record a stale one.
        ServerInterface.currRequestUrl = null;
        ServerInterface.setContextUrlInfo(this, null, true);

        // Fractional sizes from ReadLayoutConfig are truncated by the int casts.
        menuItemHeight = (int) (ReadLayoutConfig.instance.titleHeight);
        tabBarHeight = (int) (ReadLayoutConfig.instance.tabBarHeight);
        storeTopHeight = (int) (ReadLayoutConfig.instance.storeTopHeight);
        scrollOffset = (int) (ReadLayoutConfig.instance.scrollOffset);
        scrollOffsetY = 0;

        menuTextSize = ReadLayoutConfig.instance.menuTextSize;

        // The helpers must exist before initViews, which may call pageDownloadHelper.request.
        initPageDownloader();
        initRegHelper();
        initViews();
        mainActivity = this;

        // Deletes any older copy first, then downloads the new start image to the same path using
        // its own server interface.
        if (SystemInfo.startImageUrl != null) {
            String tempFilePath = getFilesDir().getAbsolutePath() + "/llreadStartImage.png";
            File myTempFile = new File(tempFilePath);
            if (myTempFile.exists()) {
                myTempFile.delete();
            }
            startImageServer = new ServerInterface(this, this);
            InterfaceRequest.pluginDownloadFile(startImageServer, this, RequestType.Request_PluginImage, SystemInfo.startImageUrl, tempFilePath, null, null, false, true, false);
            // Cleared so the image is downloaded only once per value that is set.
            SystemInfo.startImageUrl = null;
        }

        // If a cached login reward page exists, it opens in the detail screen.
        String loginRewardPath = ConstantConfigs.pageCachePath + "/loginReward.cache";
        File loginRewardFile = new File(loginRewardPath);
        if (loginRewardFile.exists()) {
            Intent rewardIntent = new Intent(this, GuGuBookDetailActivity.class).putExtra("contenturl", "")
                    .putExtra("contentfile", "file://" + loginRewardPath).putExtra("loginReward", "1")
                    .setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(rewardIntent);
        }

        // When offline, the watchdog never starts and loadState stays 0, so the callbacks keep
        // retrying.
        if (IflyHelper.isConnectNetwork(context)) {
            startLoadWatchdog();
        }
        if (loggingEnabled) {
            Logging.e("EVENT_LOG" + EventLog.getInstance().getSequence(), "EVENT_MAIN_ONCRATE 耗时 t=" + EventLog.getInstance().getEventDuration("EVENT_MAIN_ONCRATE"));
        }
    }

    /**
     * Releases the shared static process and server interface before the base class is destroyed.
     */
    @Override
    public void onDestroy() {
        if (commonProcess != null) {
            commonProcess.release();
        }
        if (serverInterface != null) {
            serverInterface.destroy();
        }

        super.onDestroy();
    }

    /**
     * Calls BookPageHelper.onEnd before the base pause; onResume reports the page again.
     */
    @Override
    public void onPause() {
        BookPageHelper.onEnd();
        super.onPause();
    }

    /**
     * Reports the page view that matches currentChannelUrl, then starts or stops the push service
     * from the saved switch.
     */
    @Override
    public void onResume() {
        super.onResume();
        BookPage.getInstance().init();
        // Before any tab has been chosen, the first resume reports the store page and sets
        // currentChannelUrl to the store marker.
        if (!TextUtils.isEmpty(this.currentChannelUrl)) {
            if (currentChannelUrl.equalsIgnoreCase("channel_of_bookshelf")) {
                BookPageHelper.onClick("PAGE_BOOK_SHELF");
            } else if (currentChannelUrl.equalsIgnoreCase(VersionInfo.getPurchaseRecordUrl())) {
                BookPageHelper.onClick("PAGE_MINE");
            } else if (currentChannelUrl.equalsIgnoreCase("channel_of_store")) {
                try {
                    BookPageHelper.onClick(BookPageHelper.ids.get(channelList.get(selectedChannelIndex).getTitle()));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                BookPageHelper.onClick("PAGE_BOOK_SEARCH");
            }
        } else {
            BookPageHelper.onClick(BookPageHelper.ids.get("书城"));
            currentChannelUrl = "channel_of_store";
        }

        // pushSwitch defaults to 0 when unset, which stops the service.
        SharedPreferences preferences_push = context.getSharedPreferences("PushState", Activity.MODE_PRIVATE);
        int tempPushSwitch = preferences_push.getInt("pushSwitch", 0);
        Intent intent = new Intent(this, PushService.class);
        // 1 starts the push service and 0 stops it; any other value leaves it as it is.
        if (tempPushSwitch == 1) {
            startService(intent);
        } else if (tempPushSwitch == 0) {
            stopService(intent);
        }
    }
}
