/*
 * Shows one web page in a CustomWebView with pull-to-refresh. The URL arrives in the weburl extra
 * set by start and is loaded in onCreate. The page-load handler turns the refresh spinner on at
 * page start and off at page finish, and copies non-empty page titles into the title bar.
 * Connection errors show the base activity's error view, and both its reload action and a pull
 * gesture call Refresh.
 */
package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iflytek.ggread.abstracts.PageLoadStateHandler;
import com.iflytek.ggread.interfaces.NetworkStateListener;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

/**
 * web 页面.
 *
 */
public class GuGuWebViewActivity extends GuGuBaseActivity implements
        GuGuOnReloadListener {
    private static final String TAG = "GuGuWebViewActivity";
    GuGuTitleView titleView;
    CustomWebView customWebView;
    SwipeRefreshLayout swipeRefreshLayout;
    private String webUrl = "";

    public static void start(Context context, String url) {
        final Intent intent = new Intent(context, GuGuWebViewActivity.class);
        intent.putExtra("weburl", url);
        context.startActivity(intent);
    }


    PageLoadStateHandler mPageLoadStateHandler = new PageLoadStateHandler() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The spinner is switched on through post, so it is set on a later pass of the UI
            // thread, while onPageFinished clears it directly.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            hideErrorView();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title leaves the current title bar text in place.
            if (TextUtils.isEmpty(title) || titleView == null) {// 终止
                return;
            }
            titleView.setTitle(title);
        }

        /**
         * JS页面加载结束时候回到
         *
         * @return void
         * @params url
         */
        @Override
        public void onJSPageFinished(String url) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        showMenuAudioBt();
        titleView = (GuGuTitleView) findViewById(R.id.titleView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.progress_color));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes false as the second Refresh argument, while onClickReload
                // passes true.
                customWebView.Refresh(false,false);
            }
        });
        customWebView = (CustomWebView) findViewById(R.id.webView);
        // Needs titleView, so it must follow the findViewById for the title view above.
        customWebView.initCustomData(titleView);
        // getStringExtra returns null when the extra is missing, replacing the empty default.
        webUrl = getIntent().getStringExtra("weburl");
        customWebView.loadUrl(webUrl);
        setOnReloadListener(this);
        customWebView.setWebViewHandler(mPageLoadStateHandler);
        customWebView.setNetStateListener(new NetworkStateListener() {
            @Override
            public void onErrConnection(int errorcode) {
                // errorcode is not examined; every connection error shows the same error view.
                showErrorView();
            }

            @Override
            public void onOkConnection() {
                hideErrorView();
            }
        });

    }

    @Override
    public void onClickReload() {
        // Hides the error view and starts the spinner before the reload, so the user sees progress
        // at once.
        hideErrorView();
        swipeRefreshLayout.setRefreshing(true);
        customWebView.Refresh(false,true);
    }


}
