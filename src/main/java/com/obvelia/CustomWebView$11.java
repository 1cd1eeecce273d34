package com.obvelia;

import com.iflytek.util.ToastUtil;
import com.kuait.novel.R;

class CustomWebView$11 implements Runnable {
    CustomWebView$11(CustomWebView webview) {
		this.webView = webview;
	}
	public void run() {
		ToastUtil.showToast(R.string.get_chapter_content_book_err, 500);
	}

	final CustomWebView webView;
}
