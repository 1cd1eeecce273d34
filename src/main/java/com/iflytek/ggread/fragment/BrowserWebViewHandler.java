/*
 * Ties the browser fragment's spinner and error view to page load callbacks: a page start turns
 * the spinner on and hides the error view, and a page finish turns it off.
 */
package com.iflytek.ggread.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iflytek.ggread.abstracts.PageLoadStateHandler;

/**
 * The spinner runs while the browser page loads.
 */
class BrowserWebViewHandler extends PageLoadStateHandler {
    final GuGuBrowserFragment fragment;

    BrowserWebViewHandler(GuGuBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Posting delays setRefreshing until after the layout pass.
        fragment.swipeRefreshLayout.post(new BrowserRefreshRunnable(fragment));
        fragment.hideErrorView();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onJSPageFinished(String url) {
    }
}
