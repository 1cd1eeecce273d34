package com.obvelia;

class CustomWebView$8 implements Runnable {
    CustomWebView$8(CustomWebView webview, String s) {
		this.webView = webview;
		url = s;
	}
	public void run() {
		webView.mWebViewHandler.onJSPageFinished(url);
	}

	final CustomWebView webView;
	final String url;
}
