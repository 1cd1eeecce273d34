/*
 * Ties the search fragment's spinner and error view to page load callbacks: a page start shows the
 * spinner and hides the error view, and a finish stops the spinner.
 */
package com.iflytek.ggread.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.iflytek.ggread.abstracts.PageLoadStateHandler;

/**
 * The spinner runs while the search page loads.
 */
class SearchWebViewHandler extends PageLoadStateHandler {
    final GuGuSearchFragment fragment;

    SearchWebViewHandler(GuGuSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Unlike the browser handler, this sets the spinner at once instead of posting it to the
        // layout.
        fragment.swipeRefreshLayout.setRefreshing(true);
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
