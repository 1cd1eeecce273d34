package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iflytek.ggread.abstracts.PageLoadStateHandler;
import com.iflytek.ggread.interfaces.NetworkStateListener;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

/**
 * Shows the page given by the "url" extra with its title, pull to refresh and an error view that
 * reloads. Started for a result, it answers RESULT_OK when left, as the page may have changed the
 * account (recharge).
 */
public class GuGuBrowserActivity extends GuGuBaseActivity implements GuGuOnReloadListener,
        NetworkStateListener, SwipeRefreshLayout.OnRefreshListener {
    GuGuTitleView titleView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts without asking for a result.
     */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, GuGuBrowserActivity.class).putExtra("url", url));
    }

    /**
     * The fragment gets RESULT_OK back whenever the browser is left.
     */
    public static void startForResult(Fragment fragment, String url, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), GuGuBrowserActivity.class)
                .putExtra("url", url), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses supply their own layout. It must still hold the titleView, swipeRefreshLayout
        // and webView ids, because the casts below use them unchecked.
        setContentView(layoutId());
        titleView = (GuGuTitleView) findViewById(R.id.titleView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.progress_color));
        swipeRefreshLayout.setOnRefreshListener(this);
        webView = (CustomWebView) findViewById(R.id.webView);
        // The title view is handed to the web view before any page loads.
        webView.initCustomData(titleView);
        webView.setWebViewHandler(new PageLoadStateHandler() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start hides the error view, so a successful retry clears an earlier
                // error.
                swipeRefreshLayout.setRefreshing(true);
                hideErrorView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are skipped so the previous title stays.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setTitle(title);
                }
            }

            @Override
            public void onJSPageFinished(String url) {
            }
        });
        webView.setNetStateListener(this);
        setOnReloadListener(this);
        // This is set before any load, so leaving by Back still returns RESULT_OK.
        setResult(RESULT_OK);
        // Called last, once every listener is attached, so early callbacks find them in place.
        loadPage();
    }

    int layoutId() {
        return R.layout.gugu_activity_browser;
    }

    void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onRefresh() {
        // Differs from onClickReload only in the second flag. onClickReload also hides the error
        // view and shows the spinner itself.
        webView.Refresh(false, false);
    }

    @Override
    public void onClickReload() {
        hideErrorView();
        swipeRefreshLayout.setRefreshing(true);
        webView.Refresh(false, true);
    }

    @Override
    public void onErrConnection(int errorCode) {
        // errorCode is ignored, and every connection error shows the same view.
        showErrorView();
    }

    @Override
    public void onOkConnection() {
        hideErrorView();
    }
}
