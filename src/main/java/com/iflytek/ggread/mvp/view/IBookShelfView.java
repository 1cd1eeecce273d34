package com.iflytek.ggread.mvp.view;

import com.iflytek.ggread.mvp.bean.GuGuBook;

import java.util.List;

/**
 * Shows the legacy shelf's books while BookShelfPresenter loads them.
 */
public interface IBookShelfView {

	void showProgress();

	void hideProgress();

	/**
	 * showProgress and hideProgress wrap the load that delivers these books.
	 */
	void showBooks(List<GuGuBook> books);
}
