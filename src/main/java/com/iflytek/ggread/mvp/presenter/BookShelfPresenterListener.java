/*
 * Maps bookshelf load events onto the presenter's bookShelfView: progress shows on start and hides
 * on completion, and a loaded list goes to showBooks.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookShelfModel.OnLoadBooksListener;

import java.util.List;

class BookShelfPresenterListener implements OnLoadBooksListener {

	final BookShelfPresenter presenter;

	BookShelfPresenterListener(BookShelfPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onComplete() {
		presenter.bookShelfView.hideProgress();
	}

	/**
	 * A load failure changes nothing in the view here.
	 */
	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onStart() {
		presenter.bookShelfView.showProgress();
	}

	@Override
	public void onSuccess(List<GuGuBook> books) {
		presenter.bookShelfView.showBooks(books);
	}
}
