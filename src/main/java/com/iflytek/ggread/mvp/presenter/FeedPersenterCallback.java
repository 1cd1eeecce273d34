/*
 * Reports the outcome of a feedback send to the presenter's feedView, as sendSuccess or sendFaild,
 * and prints the raw server answer to standard output.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

class FeedPersenterCallback extends ActionCallback<String> {
	final FeedPersenter presenter;

	FeedPersenterCallback(FeedPersenter presenter) {
		this.presenter = presenter;
	}


	@Override
	public void onFailure(IflyException e) {
		// The view is read from the presenter at callback time and may be null; with no view, the
		// result is dropped.
		if(presenter.feedView != null){
			presenter.feedView.sendFaild();
		}
	}

	@Override
	public void onFinish() {		
		super.onFinish();
	}

	@Override
	public void onRawResponse(String raw) {
		System.out.println("----------result----------"+raw);
	}

	@Override
	public void onResponse(String result) {
		if(presenter.feedView != null){
			presenter.feedView.sendSuccess();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}
}
