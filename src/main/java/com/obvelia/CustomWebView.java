/*
 * Hosts the app's web pages and exposes this view itself to their scripts. Bridge calls arrive on
 * a WebView background thread and are turned into messages or Runnables for the handler, so view
 * work is done later on the handler's thread. Load events flow from PageViewClient and
 * TitleChromeClient to the host's PageLoadStateHandler, and cached reloads started by Refresh go
 * out through serverInterface and return as result messages through interfaceNotify. Static fields
 * are shared by every instance in the process: the partner sign-in answer, the global page
 * parameter and refreshType.
 */
package com.obvelia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;

import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.abstracts.PageLoadStateHandler;
import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuLoginActivity;
import com.iflytek.ggread.activity.GuGuWebViewActivity;
import com.iflytek.ggread.activity.SearchActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.interfaces.IJSObject;
import com.iflytek.ggread.interfaces.NetworkStateListener;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.ggread.widget.GuGuLoadingDialog;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

import unnamed.PushServiceBinder;

/**
 * The app's web page view. Its page calls the app through the JavaScript bridge (IJSObject, under
 * the name "LLRead"); each call becomes a message to its handler (CustomWebViewHandler): an action
 * with a JavaScriptParam, or a result with none. Requests go through its own ServerInterface, whose
 * answers come back to interfaceNotify.
 */
public class CustomWebView extends WebView implements IJSObject, ServerInterface.ServerInterfaceDelegate {
    static final String TAG = "CustomWebView";

    /** A partner sign-in's answer, read from its redirect (PageViewClient). */
    public static String partnerOpenId;
    /**
     * partnerParam1 holds the redirect's access_token value and partnerParam2 its expires_in
     * value; each is null when the fragment lacks that key.
     */
    public static String partnerParam1;
    public static String partnerParam2;
    /**
     * Set to 1 whenever a sign-in redirect is read; nothing in this class resets it.
     */
    public static int partnerState;

    static String tradeNo;
    static String userPassword;
    static String mPayInfo;
    static int payType;
    static int refreshType;
    /**
     * Static, so a value set by LLReadSetGlobalPageParam on one page is what every CustomWebView
     * in the process returns from LLReadGetGlobalPageParam.
     */
    private static String globalPageParam;

    /** Told of events of this view; nothing registers one yet. */
    public interface CustomWebViewDelegate {
        void CustomWebViewEvent(CustomWebView webView, int event);
    }

    Context context;
    CustomWebView thisInstance;
    /**
     * Receives every action and result message this view sends, plus the Runnables it posts.
     */
    Handler handler;
    /**
     * Owned by this view with this as its delegate, so its answers come back to interfaceNotify.
     */
    ServerInterface serverInterface;
    PageLoadStateHandler mWebViewHandler;
    NetworkStateListener mNetStateListener;
    GuGuTitleView titleView;
    /**
     * Created by the first ShowDialog that shows and reused after that.
     */
    GuGuLoadingDialog progressDialog;
    /**
     * Set and cleared by PushServiceConnection as the service connects and disconnects.
     */
    PushService pushservice;
    CustomWebViewDelegate delegate;
    JavaScriptParam actionParam;
    int actionType;
    int tryCount;
    long mPageStarted;
    String successBackUrl;
    String currTitle;
    String messageText;
    /**
     * Set by OpenExternalPage; while true, each page start raises the loading dialog, and each
     * finish or error sends message 15 50 ms later.
     */
    boolean isExternalPage;
    /**
     * Tracks the external-page dialog: true from a page start, false again on its finish or error.
     */
    boolean showDialog;
    /**
     * ScrollEventTask acts only while this is true.
     */
    boolean canProcessJS;
    boolean isRefresh;
    boolean needGoBack;
    /**
     * The last http address loaded or set; Refresh reloads it in preference to getUrl, and
     * GetRequestHeader builds headers for it.
     */
    private String currPageUrl;
    private String pageParam;
    /**
     * Only stored and returned here; the view itself never scrolls by it.
     */
    private int current_scrollView_offset;
    /**
     * Fed every touch by onTouchEvent; the event still goes on to the WebView whatever the
     * detector does.
     */
    private final GestureDetector gestureDetector;

    /**
     * The handler and the request client are built before the bridge is registered, since bridge
     * calls use both; installing the clients here means a host that sets its own WebViewClient
     * loses PageViewClient's asset and redirect handling.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        thisInstance = this;
        handler = new CustomWebViewHandler(this, context);
        serverInterface = new ServerInterface(context, this);
        gestureDetector = new GestureDetector(context, new PageGestureListener(this));
        // The bridge and the pages' scripts need JavaScript; DOM storage lets pages use
        // localStorage.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new TitleChromeClient(this));
        setWebViewClient(new PageViewClient(this));
        // Exposes every @JavascriptInterface method of this view to page scripts under the name
        // LLRead.
        addJavascriptInterface(this, "LLRead");
    }

    /**
     * Must be set before the first page title arrives, since TitleChromeClient calls it without a
     * null check; PageViewClient checks it for null.
     */
    public void setWebViewHandler(PageLoadStateHandler handler) {
        mWebViewHandler = handler;
    }

    /**
     * Gets one NetOkNotice or NetErrorNotice for each http load and each cached Refresh.
     */
    public void setNetStateListener(NetworkStateListener listener) {
        mNetStateListener = listener;
    }

    /** The page's own address, reloaded by Refresh while a cached copy of it is shown. */
    public void setCurrPageUrl(String url) {
        currPageUrl = url;
    }

    /** What LLReadGetPageParam gives the page. */
    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public void setCurrent_scrollView_offset(int offset) {
        current_scrollView_offset = offset;
    }

    public int getCurrent_scrollView_offset() {
        return current_scrollView_offset;
    }

    /** Scrolls the horizontal pager holding this view to offset. */
    public void scrollIt(int offset, boolean smooth) {
        // Walks up the parents to the nearest HorizontalScrollView; with none, nothing scrolls.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof HorizontalScrollView)) {
            parent = parent.getParent();
        }
        if (parent != null && smooth) {
            ((HorizontalScrollView) parent).smoothScrollTo(offset, 0);
        } else if (parent != null) {
            ((HorizontalScrollView) parent).scrollTo(offset, 0);
        }
    }

    /** Takes the title bar of the screen part holding this view, where page titles go. */
    public void initCustomData(GuGuTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes the event; super still handles it, so scrolling and links
        // keep working.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void OnPause() {
        onPause();
    }

    public void OnResume() {
        onResume();
    }

    /**
     * Tells the listener whether the network is there, read once the UI thread runs (hosts set the
     * listener right after their first loadUrl); returns whether it is.
     */
    private boolean checkNetwork() {
        boolean connected = IflyHelper.isConnectNetwork(context);
        handler.post(connected ? new NetOkNotice(this) : new NetErrorNotice(this));
        return connected;
    }

    @Override
    public void loadUrl(String url) {
        // Only addresses starting with http become currPageUrl and trigger a network notice;
        // javascript: and file: loads pass straight through and leave the address Refresh reloads
        // untouched.
        if (url != null && url.startsWith("http")) {
            currPageUrl = url;
            checkNetwork();
        }
        super.loadUrl(url);
    }

    /**
     * Loads the page again: through the page cache (shown from a fresh copy, else downloaded with
     * or without a dialog) when useCache, else straight into the view.
     */
    public void Refresh(boolean useCache, boolean showDialog) {
        // Set before the null check, so it is true even when Refresh finds nothing to reload.
        isRefresh = true;
        // getUrl is the fallback only when no http address was ever loaded or set; with neither,
        // Refresh does nothing.
        String url = TextUtils.isEmpty(currPageUrl) ? getUrl() : currPageUrl;
        if (url == null) {
            return;
        }
        if (!useCache) {
            // Goes through the overridden loadUrl, so an http address also sends a network notice.
            loadUrl(url);
        } else if (checkNetwork()) {
            // Reached only when checkNetwork found a network; offline, the cached path is skipped
            // and the queued error notice is all that happens. The file is saved under
            // pageCachePath with a .cache suffix, and its answer comes back to interfaceNotify.
            InterfaceRequest.pluginDownloadFile(serverInterface, this, 0, url, null, ConstantConfigs.pageCachePath,
                    ".cache", showDialog, true, true);
        }
    }

    /**
     * Shows (or, with show false, hides) the loading dialog: a spinner with message when progress,
     * else the message alone; hidden again after hideDelay ms when that is above 0.
     */
    public void ShowDialog(boolean show, String message, boolean progress, boolean canCancel, int type,
                           long hideDelay) {
        // Hiding keeps the dialog object, so the next show reuses it.
        if (!show) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        if (progressDialog == null) {
            progressDialog = new GuGuLoadingDialog(context);
        }
        progressDialog.update(message, progress, canCancel, false);
        progressDialog.setCancelable(canCancel);
        // A dialog already showing is not shown again; it only takes the new message and settings.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // With hideDelay 0 the dialog stays up until a later ShowDialog(false, ...) or, when
        // canCancel, until the user cancels it.
        if (hideDelay > 0) {
            progressDialog.startHideTimer(hideDelay);
        }
    }

    /** Answers of the requests sent by the page's actions, turned into the handler's results. */
    @Override
    public void interfaceNotify(ServerInterface si, NetworkDelegate.NetworkState state, int result, int type,
                                byte[] data, int dataLen, String filePath, Header[] headers) {
        // A network error becomes message 9999 with the generic network error text, whatever the
        // request was.
        if (state == NetworkDelegate.NetworkState.ERROR) {
            handler.sendMessage(handler.obtainMessage(9999, context.getString(R.string.net_err)));
            return;
        }
        // Every state other than ERROR and COMPLETE is ignored.
        if (state != NetworkDelegate.NetworkState.COMPLETE) {
            return;
        }
        // Downloads report only their saved path, sent as message 65536 with a file: url; their
        // data is not parsed.
        if (type == RequestType.Request_DownloadFile || type == RequestType.Request_DownloadUnFullScreenFile) {
            handler.sendMessage(handler.obtainMessage(65536, "file://" + filePath));
            return;
        }
        // status starts at 0, so data that is not JSON is judged as isRequestSuccess(0); message
        // then stays null, giving the unknown-error text if that check fails.
        int status = 0;
        String message = null;
        try {
            // Only the first dataLen bytes are decoded, as UTF-8.
            JSONObject json = new JSONObject(new String(data, 0, dataLen, "UTF-8"));
            status = json.optInt("status");
            message = json.optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!InterfaceRequest.isRequestSuccess(status)) {
            handler.sendMessage(handler.obtainMessage(9999, TextUtils.isEmpty(message)
                    ? context.getString(R.string.err_unknown) : message));
            return;
        }
        // Successful answers become empty messages; two request types share 12, and request types
        // not listed send nothing.
        switch (type) {
            case RequestType.Request_PluginDownloadContent:
                handler.sendEmptyMessage(1);
                break;
            case RequestType.Request_PluginSubscribeContent:
                handler.sendEmptyMessage(2);
                break;
            case RequestType.Request_PluginSubscribeContentOnline:
            case RequestType.Request_PluginUpdateOrderState:
                handler.sendEmptyMessage(12);
                break;
            case RequestType.Request_PluginSZFRecharge:
                handler.sendEmptyMessage(6);
                break;
            case RequestType.Request_PluginOauth:
                handler.sendEmptyMessage(9);
                break;
            default:
                break;
        }
    }

    /** Hands an action of the page to the handler. */
    private void action(int what, String url, String target, String name, String bookId, String pageParam,
                        boolean openNewPage) {
        // Each action is one JavaScriptParam message; which fields a bridge call fills differs,
        // e.g. DownloadContent puts sParam in target and the book id in bookId.
        JavaScriptParam param = new JavaScriptParam(this);
        param.url = url;
        param.target = target;
        param.name = name;
        param.bookId = bookId;
        param.pageParam = pageParam;
        param.openNewPage = openNewPage;
        // The same what value also arrives with no obj from other paths, e.g. 1 from OpenTarget
        // here and 1 from a finished content download in interfaceNotify; only obj differs.
        handler.sendMessage(handler.obtainMessage(what, param));
    }

    /**
     * Any unparsable text, null included, becomes 0: "12" gives 12 and "abc" gives 0.
     */
    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- the JavaScript bridge ----

    @JavascriptInterface
    @Override
    public void OpenTarget(String targetPage, String param, String pageParam) {
        // param is not passed on; only the target address and pageParam reach the handler.
        action(1, targetPage, null, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void OpenExternalPage(String method, String param, String pageParam) {
        // Flagged before the message is sent, so the next page load of this view shows the loading
        // dialog.
        isExternalPage = true;
        action(6, param, null, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void OpenBookDetail(String url, String name, String pageParam) {
        action(10, url, null, name, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void LLReadOpenNewPage(String pageParam, String url, String otherParam) {
        // OpenBookDetail and LLReadOpenNewPage both send message 10; openNewPage is what sets them
        // apart, and here otherParam goes in name.
        action(10, url, null, otherParam, null, pageParam, true);
    }

    @JavascriptInterface
    @Override
    public void DownloadContent(String iBookID, String sParam) {
        action(2, null, sParam, null, iBookID, null, false);
    }

    @JavascriptInterface
    @Override
    public void UpdateContent(String pageParam, String isAsync, String needConfirm) {
        // pageParam goes in both target and pageParam; isAsync and needConfirm are dropped.
        action(4, null, pageParam, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void PurchaseContent(String pageParam, String contentParam, String otherParam) {
        action(3, null, otherParam, null, contentParam, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void PurchaseChapter(String sParam, String lastLaunch, String param, String fCallback) {
        // fCallback goes in url, sParam in target, param in bookId and lastLaunch in pageParam.
        action(5, fCallback, sParam, null, param, lastLaunch, false);
    }

    @JavascriptInterface
    @Override
    public void DoLLReadPay(String pageParam, String otherParam) {
        // Shares message 3 with PurchaseContent; only PurchaseContent fills bookId, with its
        // contentParam.
        action(3, null, otherParam, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void DoLLReadCharge(String pageParam, String otherParam) {
        action(8, null, otherParam, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void LLReadOpenUnFullPage(String pageParam, String otherParam, String pageWidth, String pageHeight,
                                     String lastActivityId, String lastActivityParam) {
        // Sends the same message 9 with the same fields as DoLLReadLogin; the page size and
        // last-activity arguments are dropped.
        action(9, otherParam, null, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void DoLLReadLogin(String pageParam, String otherParam) {
        action(9, otherParam, null, null, null, pageParam, false);
    }

    @JavascriptInterface
    @Override
    public void PartnerAuth(String authInfo, String fCallback) {
        // fCallback is carried in url and authInfo in target.
        action(17, fCallback, authInfo, null, null, null, false);
    }

    @JavascriptInterface
    @Override
    public void DoLogin() {
        // Runs on the bridge thread and casts context, so this view must be built with an Activity
        // context.
        GuGuLoginActivity.start((Activity) context);
    }

    @JavascriptInterface
    @Override
    public void LLReadActionResult(String actionID, String actionParam, String pageParam) {
        // The text travels in the shared messageText field, not in the message, so the handler
        // reads whatever was written last; actionID itself is the message code, and an unparsable
        // id sends 0.
        messageText = actionParam;
        handler.sendEmptyMessage(number(actionID));
    }

    @JavascriptInterface
    @Override
    public void ShowMessage(String msgText) {
        messageText = msgText;
        // Uses the same shared messageText field and sends empty message 4, the code UpdateContent
        // also sends with a param.
        handler.sendEmptyMessage(4);
    }

    @JavascriptInterface
    @Override
    public void ShowWaitingDialog(String canCancel, String bgID, String pageParam) {
        handler.sendEmptyMessage(16);
    }

    @JavascriptInterface
    @Override
    public void ShowWaitingDialogDelay(String canCancel, String bgID, String delay, String pageParam) {
        // The delay is the page's text read as milliseconds; unparsable text gives 0, an immediate
        // send.
        handler.sendEmptyMessageDelayed(16, number(delay));
    }

    @JavascriptInterface
    @Override
    public void SetPageTitle(String title) {
        currTitle = title;
        // Without a title bar from initCustomData the title is stored but no message is sent.
        if (titleView != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @JavascriptInterface
    @Override
    public void GoBack() {
        // Posted to the handler because bridge calls arrive off the view's own thread, where
        // WebView navigation must not be called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no history left, only a book detail screen is closed; in any other host the
                // call does nothing.
                if (canGoBack()) {
                    goBack();
                } else if (context instanceof GuGuBookDetailActivity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void GobackRefresh() {
        // refreshType is static, so the 1 is seen by whatever reads it next, not only by this
        // view.
        refreshType = 1;
        GoBack();
    }

    @JavascriptInterface
    @Override
    public void DoScrollEvent(String scrollType) {
        // The scroll type is parsed later, in ScrollEventTask on the handler's thread.
        handler.post(new ScrollEventTask(this, scrollType));
    }

    @JavascriptInterface
    @Override
    public String GetRequestHeader() {
        // Headers are built for currPageUrl, the address last loaded or set, not for getUrl.
        return ServerInterface.getPluginRequestHeaderJsonData(currPageUrl);
    }

    @JavascriptInterface
    @Override
    public String GetUserAccountInfo() {
        // Returns the account held in SystemInfo straight to the page's script.
        return SystemInfo.userAccount;
    }

    @JavascriptInterface
    @Override
    public String GetReadChapter(String pageParam) {
        // pageParam is used as the book id; an unknown book reads as chapter "0".
        GuGuBook book = HistoryBookManager.getInstance().getBookById(pageParam);
        return book == null ? "0" : String.valueOf(book.getChapterIndex());
    }

    @JavascriptInterface
    @Override
    public void LLReadSetGlobalPageParam(String params) {
        globalPageParam = params;
    }

    @JavascriptInterface
    @Override
    public String LLReadGetGlobalPageParam() {
        return globalPageParam;
    }

    @JavascriptInterface
    @Override
    public String LLReadGetPageParam() {
        return pageParam;
    }

    /** Opens the reader (or the player) on a book the page names; a page naming none gets a toast. */
    private void read(String bookId, int chapter, boolean listen, int bookSource) {
        if (TextUtils.isEmpty(bookId)) {
            handler.post(new BookErrorToast(this));
        } else {
            // Started from the bridge thread with the view's context; every caller passes
            // FROM_BOOK_DETAIL whatever screen hosts the page.
            GuGuBookReadActivity.start(context, bookId, chapter, listen, bookSource, GuGuBookReadActivity.FROM_BOOK_DETAIL);
        }
    }

    @JavascriptInterface
    @Override
    public void ReadOnline(String bookID, String pageParam) {
        read(bookID, 0, false, 0);
    }

    @JavascriptInterface
    @Override
    public void ReadChapter2(String pageParam, String chapterParam, String lastActivityId, String lastActivityParam) {
        // Here pageParam is the book id and chapterParam the chapter, so "x" opens chapter 0.
        read(pageParam, number(chapterParam), false, 0);
    }

    @JavascriptInterface
    @Override
    public void ReadMiGuChapter(String bookId, String chapterId) {
        // ReadMiGuChapter and readMiGuBook do the same: chapterId as the chapter number and book
        // source 1.
        read(bookId, number(chapterId), false, 1);
    }

    @JavascriptInterface
    @Override
    public void readMiGuBook(String bookId, String chapterId) {
        read(bookId, number(chapterId), false, 1);
    }

    @JavascriptInterface
    @Override
    public void AudioReadChapter2(String contentID, String pageParam) {
        read(contentID, 0, true, 0);
    }

    @JavascriptInterface
    @Override
    public void OnStartPlay(String param, String pageParam) {
        // listen true opens the player at chapter 0, with param as the book id.
        read(param, 0, true, 0);
    }

    @JavascriptInterface
    @Override
    public void OnStartPlayByMigu(String NodeID, String url) {
        // url is ignored; NodeID is the book id, with book source 1.
        read(NodeID, 0, true, 1);
    }

    @JavascriptInterface
    @Override
    public void SearchBooks(String pageParam) {
        SearchActivity.start(context, pageParam);
    }

    @JavascriptInterface
    @Override
    public void MoreComments(String pageParams) {
        // pageParams is appended as-is to the comment url, without encoding.
        GuGuWebViewActivity.start(context, VersionInfo.getCommentUrl() + pageParams);
    }

    // Calls of the page that this app's screens give no job to.

    @JavascriptInterface
    @Override
    public void ReadChapter(String LoginButtonText, String ExitButtonText, String pageParam) {
    }

    @JavascriptInterface
    @Override
    public void OpenMore(String rackSort, String category, String pageParam) {
    }

    @JavascriptInterface
    @Override
    public void SetCanGoBack(String canGoBack) {
    }

    @JavascriptInterface
    @Override
    public void LLReadResetPage(String pageParam, String LLRead) {
    }

    @JavascriptInterface
    @Override
    public void ShowChapterList(String pageParam) {
    }

    @JavascriptInterface
    @Override
    public void ShowAudioChapterList(String pageParam) {
    }

    @JavascriptInterface
    @Override
    public void BindAccount(String isShow, String loginJSFunction, String pageParam) {
    }

    @JavascriptInterface
    @Override
    public void HidePrevPage() {
    }

    @JavascriptInterface
    @Override
    public void DoLLReadRegister(String ACS, String pageParam, String strEmail, String Mobile, String PassWd,
                                 String LoginPwd) {
    }

    @JavascriptInterface
    @Override
    public void DoLLReadModifyPassword(String pageParam, String otherParam) {
    }

    @JavascriptInterface
    @Override
    public void showMiGuCatalog(String bookJson) {
    }

    @JavascriptInterface
    @Override
    public void EditHasFocus(String hasFocus) {
    }

    @JavascriptInterface
    @Override
    public void ErrorCorrect(String pageParam, String LLReadParam) {
    }

    /**
     * Every callback consumes nothing except onFling; since onTouchEvent ignores the detector's
     * result, no gesture is kept from the WebView.
     */
    static class PageGestureListener implements GestureDetector.OnGestureListener {
        PageGestureListener(CustomWebView webView) {
            this.webView = webView;
        }

        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        final CustomWebView webView;
    }

    /**
     * Stores the service taken from the binder on connect and clears it on disconnect.
     */
    static class PushServiceConnection implements ServiceConnection {
        PushServiceConnection(CustomWebView webView) {
            this.webView = webView;
        }
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The binder must be a PushServiceBinder, or the cast throws.
            webView.pushservice = ((PushServiceBinder)service).getService();
            if (webView.pushservice != null)
                webView.pushservice.onDestroy();
        }

        public void onServiceDisconnected(ComponentName name) {
            webView.pushservice = null;
        }

        final CustomWebView webView;
    }

    static class TitleChromeClient extends WebChromeClient {
        TitleChromeClient(CustomWebView webView) {
            this.webView = webView;
        }

        public void onReceivedTitle(WebView view, String title) {

            // Titles go to the load handler, not to titleView; titles a page sets itself take the
            // SetPageTitle path.
            webView.mWebViewHandler.onReceivedTitle(view, title);
        }

        final CustomWebView webView;
    }

    static class PageViewClient extends WebViewClient {
        PageViewClient(CustomWebView webView) {
            this.webView = webView;
        }

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // For external pages the dialog is not closed here but by message 15, sent 50 ms
            // later.
            if (webView.isExternalPage) {
                webView.showDialog = false;
                Message message = webView.handler.obtainMessage();
                message.what = 15;
                webView.handler.sendMessageDelayed(message, 50L);
            }

            if (webView.mWebViewHandler != null) {
                webView.mWebViewHandler.onPageFinished(view, url);
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            webView.mPageStarted = System.currentTimeMillis();
            if (webView.isExternalPage) {
                webView.showDialog = true;
                // Shows the dialog only when none is visible, so a visible one keeps its current
                // text.
                if (webView.progressDialog == null || !webView.progressDialog.isShowing()) {
                    webView.ShowDialog(true, "正在加载，请稍候", true, true, 0, 0L);
                }
            }
            if (webView.mWebViewHandler != null)
                webView.mWebViewHandler.onPageStarted(view, url, favicon);
        }

        /**
         * An error is reported to the load handler as a finished load of failingUrl, so hosts see
         * a finish for failed loads too.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            if (webView.isExternalPage) {
                webView.showDialog = false;
                Message message = webView.handler.obtainMessage();
                message.what = 15;
                webView.handler.sendMessageDelayed(message, 50L);
            }
            else {
                Logging.d(CustomWebView.TAG, "页面加载完成");
            }
            if (webView.mWebViewHandler != null)
                webView.mWebViewHandler.onPageFinished(view, failingUrl);
        }

        /**
         * Serves four script and image files from the app's assets when a url ends with their
         * name, whatever host it names; all other requests, and an asset that fails to open,
         * return null and load from the network.
         */
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // Matching is on the url's end, so ".../zepto.min.js?v=2" does not match and is
                // fetched normally.
                if (url.endsWith("zepto.min.js")) {
                    InputStream stream = webView.context.getAssets().open("zepto.min.js");
                    return new WebResourceResponse("application/javascript", "UTF-8", stream);
                }

                if (url.endsWith("TouchSlide.1.1.js")) {
                    InputStream stream = webView.context.getAssets().open("TouchSlide.1.1.js");
                    return new WebResourceResponse("application/javascript", "UTF-8", stream);
                }

                if (url.endsWith("cover-default.png")) {
                    InputStream stream = webView.context.getAssets().open("cover-default.png");
                    return new WebResourceResponse("image/png", "UTF-8", stream);
                }

                if (url.endsWith("default_cover.png")) {
                    InputStream stream = webView.context.getAssets().open("default_cover.png");
                    return new WebResourceResponse("image/png", "UTF-8", stream);
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The partner sign-in redirect is caught and never loaded: the part after # is split
            // into key=value pairs.
            if (url.startsWith("auth://tauth.qq.com/?")) {
                // With no #, indexOf gives -1 and the whole url is parsed as the fragment.
                String fragment = url.substring(url.indexOf('#') + 1);
                String[] pairs = fragment.split("&");
                HashMap<String, String> map = new HashMap<String, String>();
                for (String pair : pairs) {
                    String[] split = pair.split("=");
                    // Pairs without exactly one = are dropped, e.g. "a=b=c" or "flag"; a later
                    // duplicate key overwrites the earlier one.
                    if (split.length == 2) {
                        String k = split[0];
                        String v = split[1];
                        if (k != null && v != null)
                            map.put(k, v);
                    }
                }

                String openId = map.get("openid");
                String accessToken = map.get("access_token");
                String expiresIn = map.get("expires_in");

                CustomWebView.partnerOpenId = openId;
                CustomWebView.partnerParam1 = accessToken;
                CustomWebView.partnerParam2 = expiresIn;
                CustomWebView.partnerState = 1; // 验证成功

                Logging.d(CustomWebView.TAG, "webview shouldOverrideUrlLoading url:" + url);

                // Leaves the sign-in page through the posted back step, or closes a book detail
                // screen that has no history.
                webView.GoBack();

            }
            else {
                // Other urls load in this view unless they are tel: links, which are swallowed;
                // view.loadUrl reaches the override, so http links also update currPageUrl and
                // send a network notice, and returning true stops the WebView from following any
                // link by itself.
                if (!url.startsWith("tel:")) {
                    view.loadUrl(url);
                }
                Logging.d(CustomWebView.TAG, "webview shouldOverrideUrlLoading url:" + url);
            }
            return true;
        }

        final CustomWebView webView;
    }

    static class ScrollEventTask implements Runnable {
        ScrollEventTask(CustomWebView webView, String command) {
            this.webView = webView;
            jsCommand = command;
        }

        public void run() {
            // Empty or missing commands, and a view not ready for JS, are ignored before any
            // parsing.
            if (!webView.canProcessJS || jsCommand == null || jsCommand.length() <= 0) {
                return;
            }
            // Only command 2 has an effect, sending message 21; any other number is ignored.
            switch (Integer.parseInt(jsCommand)) {

            case 2:
                Message message = webView.handler.obtainMessage();
                if (message != null) {
                    message.what = 21;
                    webView.handler.sendMessage(message);
                }
                break;
            }
        }

        final CustomWebView webView;
        final String jsCommand;
    }

    static class JSPageFinishedTask implements Runnable {
        JSPageFinishedTask(CustomWebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }
        public void run() {
            webView.mWebViewHandler.onJSPageFinished(url);
        }

        final CustomWebView webView;
        final String url;
    }

    /**
     * Runs on the handler's thread and does nothing while no listener is set; NetOkNotice works
     * the same way.
     */
    static class NetErrorNotice implements Runnable {
        NetErrorNotice(CustomWebView webView) {
            this.webView = webView;
        }
        public void run() {
            if (webView.mNetStateListener != null) {
                webView.mNetStateListener.onErrConnection(0);
            }
        }

        final CustomWebView webView;
    }

    static class NetOkNotice implements Runnable {
        NetOkNotice(CustomWebView webView) {
            this.webView = webView;
        }
        public void run() {
            if (webView.mNetStateListener != null) {
                webView.mNetStateListener.onOkConnection();
            }
        }

        final CustomWebView webView;
    }

    static class BookErrorToast implements Runnable {
        BookErrorToast(CustomWebView webView) {
            this.webView = webView;
        }
        public void run() {
            // 500 is below ToastUtil's 2000 ms threshold, so this shows as a short toast.
            ToastUtil.showToast(R.string.get_chapter_content_book_err, 500);
        }

        final CustomWebView webView;
    }

    /**
     * What a page's bridge call asks of its CustomWebView (handed to its handler as the message's obj).
     */
    static class JavaScriptParam {
        JavaScriptParam(CustomWebView webView) {
            this.webView = webView;
        }

        /**
         * The view the action came from, fixed at creation.
         */
        final CustomWebView webView;
        /**
         * The fields' meanings vary by call; url, for instance, holds fCallback for
         * PurchaseChapter and PartnerAuth.
         */
        String url;
        String target;
        String name;
        String bookId;
        String pageParam;
        boolean openNewPage;
    }
}
