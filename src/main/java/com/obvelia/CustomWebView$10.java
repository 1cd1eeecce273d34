package com.obvelia;

class CustomWebView$10 implements Runnable {
    CustomWebView$10(CustomWebView webview) {
		this.webView = webview;
	}
	public void run() {
		if (webView.mNetStateListener != null) {
			webView.mNetStateListener.onOkConnection();
		}
	}

	final CustomWebView webView;
}
