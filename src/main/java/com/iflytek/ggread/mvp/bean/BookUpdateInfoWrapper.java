/*
 * Holds a list of BookUpdateInfo in the field books; the list stays null until set.
 */
package com.iflytek.ggread.mvp.bean;

import java.util.List;

public class BookUpdateInfoWrapper {
	private List<BookUpdateInfo> books;

	public List<BookUpdateInfo> getBooks() {
		return books;
	}

	public void setBooks(List<BookUpdateInfo> books) {
		this.books = books;
	}
}
