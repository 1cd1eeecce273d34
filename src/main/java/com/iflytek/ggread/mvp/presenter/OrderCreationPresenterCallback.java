/*
 * Drives the presenter's orderCreationView through a create request: progress on start, hidden on
 * finish, a failure view on error, and on success the confirm view with the returned order id.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

class OrderCreationPresenterCallback extends ActionCallback<String> {

	final OrderCreationPresenter presenter;

	OrderCreationPresenterCallback(OrderCreationPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onFailure(IflyException e) {
		presenter.orderCreationView.showCreationFailedView();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		presenter.orderCreationView.hideProgress();
	}

	@Override
	public void onResponse(String orderId) {
		// The response string is taken as the new order id and passed straight on, without parsing
		// or checking.
		presenter.orderCreationView.showConfirmView(orderId);
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.orderCreationView.showProgress();
	}
}
