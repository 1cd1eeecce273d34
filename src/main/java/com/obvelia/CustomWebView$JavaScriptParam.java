package com.obvelia;

/**
 * What a page's bridge call asks of its CustomWebView (handed to its handler as the message's obj).
 */
class CustomWebView$JavaScriptParam {
    CustomWebView$JavaScriptParam(CustomWebView webView) {
        this.webView = webView;
    }

    final CustomWebView webView;
    String url;
    String target;
    String name;
    String bookId;
    String pageParam;
    boolean openNewPage;
}
