package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IBookDeleteView;

/**
 * Removes a book's downloaded files (BookModel.deleteDownloadBook) and reports to its view.
 */
public class BookDeletePresenter {

	IBookDeleteView bookDeleteView;

	private BookModel model;

	public BookDeletePresenter(IBookDeleteView bookDeleteView) {
		this.bookDeleteView = bookDeleteView;
		model = new BookModel();
	}

	/**
	 * Each call gets its own callback holding this presenter. The model is made once, in the
	 * constructor.
	 */
	public void deleteBook(String bookId) {
		model.deleteDownloadBook(bookId, new BookDeletePresenterCallback(this));
	}
}
