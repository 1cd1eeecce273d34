package com.obvelia;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CustomWebView$4 extends WebChromeClient {
    CustomWebView$4(CustomWebView webview) {
		this.webView = webview;
	}
	
	public void onReceivedTitle(WebView webview, String s) {

		webView.mWebViewHandler.onReceivedTitle(webview, s);
	}

	final CustomWebView webView;
}
