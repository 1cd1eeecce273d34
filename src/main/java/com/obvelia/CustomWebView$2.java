package com.obvelia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.PushServiceBinder;

class CustomWebView$2 implements ServiceConnection {
    CustomWebView$2(CustomWebView webview) {
		this.webView = webview;
	}
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {

		webView.pushservice = ((PushServiceBinder)ibinder).getService();
		if (webView.pushservice != null)
			webView.pushservice.onDestroy();
	}

	public void onServiceDisconnected(ComponentName componentname) {
		webView.pushservice = null;
	}

	final CustomWebView webView;
}
