package com.obvelia;

class CustomWebView$9 implements Runnable {
    CustomWebView$9(CustomWebView webview) {
		this.webView = webview;
	}
	public void run() {
		if (webView.mNetStateListener != null) {
			webView.mNetStateListener.onErrConnection(0);
		}
	}

	final CustomWebView webView;
}
