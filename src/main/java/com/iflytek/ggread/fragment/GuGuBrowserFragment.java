/*
 * Displays one web page in a custom web view with pull-to-refresh, taking its URL from the
 * arguments set by newInstance. It must sit inside a GuGuBookStoreFragment, whose title view it
 * hands to the web view. A tap on the error panel reloads the page.
 */
package com.iflytek.ggread.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

/**
 * 加载web页面的fragment
 */
public class GuGuBrowserFragment extends GuGuBaseFragment implements GuGuOnReloadListener {

    private static final String KEY_URL = "URL";

    SwipeRefreshLayout swipeRefreshLayout;

    CustomWebView webView;

    /**
     * The URL travels in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static GuGuBrowserFragment newInstance(String url) {
        GuGuBrowserFragment fragment = new GuGuBrowserFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gugu_fragment_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.progress_color));
        swipeRefreshLayout.setOnRefreshListener(new BrowserRefreshListener(this));
        webView = (CustomWebView) view.findViewById(R.id.webView);
        // Throws ClassCastException unless the parent fragment is a GuGuBookStoreFragment. The
        // parent's titleView may be null if its layout lacks one.
        webView.initCustomData(((GuGuBookStoreFragment) getParentFragment()).titleView);
        webView.setWebViewHandler(new BrowserWebViewHandler(this));
        webView.setNetStateListener(new BrowserNetStateListener(this));
        webView.loadUrl(getArguments().getString(KEY_URL));

        setOnReloadListener(this);
    }

    @Override
    public void onClickReload() {
        // Hides the error panel and posts the refresh runnable before asking the web view to
        // refresh.
        hideErrorView();
        swipeRefreshLayout.post(new BrowserRefreshRunnable(this));
        webView.Refresh(false, false);
    }
}
