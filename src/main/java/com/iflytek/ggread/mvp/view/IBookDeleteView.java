package com.iflytek.ggread.mvp.view;

/**
 * Follows the removal of a book's downloaded files (BookDeletePresenter).
 */
public interface IBookDeleteView {

	/**
	 * Shown while deleting; hideDeletingView is its counterpart.
	 */
	void showDeletingView();

	void hideDeletingView();

	void showDeleteSuccessView();

	void showDeleteFailedView();
}
