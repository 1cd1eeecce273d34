package com.obvelia;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.lab.util.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

class CustomWebView$5 extends WebViewClient {
    CustomWebView$5(CustomWebView webview) {
		this.webView = webview;
	}

	public void onPageFinished(WebView webview, String s) {
		
		super.onPageFinished(webview, s);
		if (webView.isExternalPage) {
			webView.showDialog = false;
			Message message = webView.handler.obtainMessage();
			message.what = 15;
			webView.handler.sendMessageDelayed(message, 50L);
		}

		if (webView.mWebViewHandler != null) {
			webView.mWebViewHandler.onPageFinished(webview, s);
		}
	}

	public void onPageStarted(WebView webview, String s, Bitmap bitmap) {

		super.onPageStarted(webview, s, bitmap);
		webView.mPageStarted = System.currentTimeMillis();
		if (webView.isExternalPage) {
			webView.showDialog = true;
			if (webView.progressDialog == null || !webView.progressDialog.isShowing()) {
				webView.ShowDialog(true, "正在加载，请稍候", true, true, 0, 0L);
			}
		}
		if (webView.mWebViewHandler != null)
			webView.mWebViewHandler.onPageStarted(webview, s, bitmap);
	}

	public void onReceivedError(WebView webview, int i, String s, String s1) {

		if (webView.isExternalPage) {
			webView.showDialog = false;
			Message message = webView.handler.obtainMessage();
			message.what = 15;
			webView.handler.sendMessageDelayed(message, 50L);
		}
		else {
			Logging.d(CustomWebView.TAG, "页面加载完成");
		}
		if (webView.mWebViewHandler != null)
			webView.mWebViewHandler.onPageFinished(webview, s1);
	}

	public WebResourceResponse shouldInterceptRequest(WebView webview, String s) {
		try {
			if (s.endsWith("zepto.min.js")) {
				InputStream stream = webView.context.getAssets().open("zepto.min.js");
				return new WebResourceResponse("application/javascript", "UTF-8", stream);
			}

			if (s.endsWith("TouchSlide.1.1.js")) {
				InputStream stream = webView.context.getAssets().open("TouchSlide.1.1.js");
				return new WebResourceResponse("application/javascript", "UTF-8", stream);
			}

			if (s.endsWith("cover-default.png")) {
				InputStream stream = webView.context.getAssets().open("cover-default.png");
				return new WebResourceResponse("image/png", "UTF-8", stream);
			}

			if (s.endsWith("default_cover.png")) {
				InputStream stream = webView.context.getAssets().open("default_cover.png");
				return new WebResourceResponse("image/png", "UTF-8", stream);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean shouldOverrideUrlLoading(WebView webview, String s) {

		if (s.startsWith("auth://tauth.qq.com/?")) {
			String url = s.substring(s.indexOf('#') + 1);
			String[] substring = url.split("&");
			HashMap<String, String> map = new HashMap<String, String>();
			for (String string : substring) {
				String string2 = string;
				String[] split = string2.split("=");
				if (split.length == 2) {
					String k = split[0];
					String v = split[1];
					if (k != null && v != null)
						map.put(k, v);
				}
			}

			String openId = map.get("openid");
			String accessToken = map.get("access_token");
			String expiresIn = map.get("expires_in");

			CustomWebView.partnerOpenId = openId;
			CustomWebView.partnerParam1 = accessToken;
			CustomWebView.partnerParam2 = expiresIn;
			CustomWebView.partnerState = 1; // 验证成功

			Logging.d(CustomWebView.TAG, "webview shouldOverrideUrlLoading url:" + s);

			webView.GoBack();

		}
		else {
			if (!s.startsWith("tel:")) {
				webview.loadUrl(s);
			}
			Logging.d(CustomWebView.TAG, "webview shouldOverrideUrlLoading url:" + s);
		}
		return true;
	}

	final CustomWebView webView;
}
