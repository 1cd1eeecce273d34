/*
 * Relays a delete request's life cycle to the presenter's bookDeleteView. The deleting indicator
 * shows on start and hides on finish, with a success or failure view in between.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

class BookDeletePresenterCallback extends ActionCallback<Void> {

	final BookDeletePresenter presenter;

	BookDeletePresenterCallback(BookDeletePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onFailure(IflyException e) {
		presenter.bookDeleteView.showDeleteFailedView();
	}

	@Override
	public void onFinish() {
		super.onFinish();

		presenter.bookDeleteView.hideDeletingView();
	}

	@Override
	public void onResponse(Void result) {
		presenter.bookDeleteView.showDeleteSuccessView();
	}

	@Override
	public void onStart() {
		super.onStart();

		presenter.bookDeleteView.showDeletingView();
	}
}
