/*
 * Drives the presenter's orderConfirmView through a confirm request: progress on start, hidden on
 * finish, and either a success view or a failure view that receives the exception.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

class OrderConfirmPresenterCallback extends ActionCallback<String> {

	final OrderConfirmPresenter presenter;

	OrderConfirmPresenterCallback(OrderConfirmPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onFailure(IflyException e) {
		presenter.orderConfirmView.showConfirmFailedView(e);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		presenter.orderConfirmView.hideProgress();
	}

	@Override
	public void onResponse(String result) {
		// The server's answer string is not used; only the fact of success reaches the view.
		presenter.orderConfirmView.showConfirmSuccessView();
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.orderConfirmView.showConfirmProgress();
	}
}
