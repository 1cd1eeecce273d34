/*
 * Starts a load of the legacy shelf through the shared BookShelfModel and lets
 * BookShelfPresenterListener, given this presenter, report to the view held here. The results
 * arrive later on the UI thread.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BookShelfModel;
import com.iflytek.ggread.mvp.view.IBookShelfView;

/**
 * Loads the legacy shelf's books into its view.
 */
public class BookShelfPresenter {

	IBookShelfView bookShelfView;

	public BookShelfPresenter(IBookShelfView bookShelfView) {
		this.bookShelfView = bookShelfView;
	}

	public void loadBooks() {
		BookShelfModel.getInstance().loadShelfBooks(new BookShelfPresenterListener(this));
	}
}
