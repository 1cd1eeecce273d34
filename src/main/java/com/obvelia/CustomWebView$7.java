package com.obvelia;

import android.os.Message;

class CustomWebView$7 implements Runnable {
    CustomWebView$7(CustomWebView webview, String s) {
		this.webView = webview;
		jsCommand = s;
	}

	public void run() {
		if (!webView.canProcessJS || jsCommand == null || jsCommand.length() <= 0) {
			return;
		}
		switch (Integer.parseInt(jsCommand)) {

		case 2:
			Message message = webView.handler.obtainMessage();
			if (message != null) {
				message.what = 21;
				webView.handler.sendMessage(message);
			}
			break;
		}
	}

	final CustomWebView webView;
	final String jsCommand;
}
