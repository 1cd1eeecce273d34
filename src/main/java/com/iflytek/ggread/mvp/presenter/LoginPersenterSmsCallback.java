/*
 * Reports an SMS-code request's result to the presenter's loginView, as SmsSuccess or SmsFaild,
 * and prints each stage to standard output. View calls are skipped when loginView is null; the
 * start and finish prints happen regardless.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

class LoginPersenterSmsCallback extends ActionCallback<String> {
	final LoginPersenter presenter;

	LoginPersenterSmsCallback(LoginPersenter presenter) {
		this.presenter = presenter;
	}


	@Override
	public void onFailure(IflyException e) {
		// The failure print only happens when a view is attached.
		if(presenter.loginView != null){
			presenter.loginView.SmsFaild();
			System.out.println("-----sms --- onFailure ");
		}
	}

	@Override
	public void onFinish() {		
		super.onFinish();
		System.out.println("-----sms --- onFinish ");
	}

	/**
	 * The raw response is only logged: an SMS-code request is no login, the view hears SmsSuccess.
	 */
	@Override
	public void onRawResponse(String result) {
		if(presenter.loginView != null){
			System.out.println("-----sms ---raw  "+result);
		}
	}

	@Override
	public void onResponse(String result) {
		// Success carries no payload to the view; the answer is only printed.
		if(presenter.loginView != null){
			presenter.loginView.SmsSuccess();
			System.out.println("-----sms ---result  "+result);
		}
	}
	
	
	@Override
	public void onStart(){
		super.onStart();
		System.out.println("-----sms ---onStart  ");
	}
}
