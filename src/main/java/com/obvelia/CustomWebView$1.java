package com.obvelia;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CustomWebView$1 implements GestureDetector.OnGestureListener {
    CustomWebView$1(CustomWebView webview) {
		this.webView = webview;
	}
	
	public boolean onDown(MotionEvent motionevent) {
		return false;
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {

		return true;
	}

	public void onLongPress(MotionEvent motionevent) {
	}

	public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	public void onShowPress(MotionEvent motionevent) {
	}

	public boolean onSingleTapUp(MotionEvent motionevent) {
		return false;
	}

	final CustomWebView webView;
}
