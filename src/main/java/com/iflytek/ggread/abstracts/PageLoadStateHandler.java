package com.iflytek.ggread.abstracts;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a page shown in a CustomWebView reports to its screen: the WebView's start, finish and title,
 * and the finish that the page's script reports through the JavaScript bridge.
 */
public abstract class PageLoadStateHandler {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * The only callback a subclass must supply. The three WebView hooks above default to doing
     * nothing.
     */
    public abstract void onJSPageFinished(String url);
}
