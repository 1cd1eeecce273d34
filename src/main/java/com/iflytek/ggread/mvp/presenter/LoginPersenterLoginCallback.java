/*
 * Passes the login request's outcome to the presenter's loginView, as loginFaild on failure and
 * loginSuccess on the answer. Every view call is skipped when loginView is null.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

/**
 * Handles the login request. The view receives loginSuccess twice: with the raw answer, then with
 * the user id.
 */
class LoginPersenterLoginCallback extends ActionCallback<String> {
	/**
	 * loginView is read from the presenter at each callback, so the view current at that moment is
	 * used, not the one present when the request began.
	 */
	final LoginPersenter presenter;

	LoginPersenterLoginCallback(LoginPersenter presenter) {
		this.presenter = presenter;
	}


	@Override
	public void onFailure(IflyException e) {
		// With no view attached, a failure is dropped silently.
		if(presenter.loginView != null){
			presenter.loginView.loginFaild();
		}
	}

	@Override
	public void onFinish() {		
		super.onFinish();
	}

	@Override
	public void onRawResponse(String result) {
		if(presenter.loginView != null){
			presenter.loginView.loginSuccess(result);
			System.out.println("-----login ---result  "+result);
		}
	}

	@Override
	public void onResponse(String result) {
		if(presenter.loginView != null){
			presenter.loginView.loginSuccess(result);
			System.out.println("-----login ---result  "+result);
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}
}
