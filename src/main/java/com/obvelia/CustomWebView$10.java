package com.obvelia;

class CustomWebView$10 implements Runnable {
    CustomWebView$10(CustomWebView webview) {
		this.webView = webview;
	}
	public void run() {
		webView.mNetStateListener.onOkConnection();
	}

	final CustomWebView webView;
}
