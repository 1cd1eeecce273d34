/*
 * LitePal entity for one text chapter of a book, holding its content, its free and order flags and
 * its laid-out pages. Two chapters are equal when bookId and chapterIndex match, and they sort by
 * chapterIndex alone. getAllLines flattens the pages' lines in page order, totalTextCount sums the
 * pages' text counts, and isBlank decides whether any page content exists.
 */
package com.iflytek.ggread.mvp.bean;

import com.google.gson.Gson;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

public class Chapter extends DataSupport implements Serializable, Comparable<Chapter> {
	private int id;
	private String bookId;
	private int chapterIndex;
	private String chapterName;
	private String chapterContent;
	private boolean chapterFree;
	private boolean chapterOrder;
	/**
	 * Starts as an empty Vector, so a fresh chapter is blank; setPages may still replace it with
	 * null, which isBlank accepts.
	 */
	private Vector<ReadTextPage> pages = new Vector<ReadTextPage>();

	@Override
	public int compareTo(Chapter o) {
		// The sign of the index difference gives the order, e.g. chapter 3 against chapter 7
		// yields -4, so sorting puts 3 first; bookId plays no part.
		return this.chapterIndex - o.chapterIndex;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Chapter) {
			Chapter chapter = (Chapter) o;
			// Compared by value only when the other chapter has a bookId; otherwise the superclass
			// equals decides.
			if (chapter.bookId != null) {
				return chapter.chapterIndex == this.chapterIndex && chapter.bookId.equals(this.bookId);
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Equal chapters share bookId and chapterIndex, so they hash alike.
		return 31 * chapterIndex + (bookId != null ? bookId.hashCode() : 0);
	}

	public List<ReadTextLine> getAllLines() {
		List<ReadTextLine> readTextLineList = new ArrayList<>();
		for (ReadTextPage readTextPage : getPages()) {
			// Null pages and pages without a line list are skipped rather than failing.
			if (readTextPage == null || readTextPage.getLines() == null) {
				continue;
			}
			readTextLineList.addAll(readTextPage.getLines());
		}
		return readTextLineList;
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterContent() {
		return chapterContent;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getId() {
		return id;
	}

	public Vector<ReadTextPage> getPages() {
		return pages;
	}

	public boolean isBlank() {
		// Blank means no page list, no pages, or a single empty page; two empty pages do not count
		// as blank.
		return pages == null || pages.isEmpty() || (pages.size() == 1 && pages.get(0).isEmptyPage());
	}

	/**
	 * @return the chapterFree
	 */
	public boolean isChapterFree() {
		return chapterFree;
	}

	/**
	 * @return the chapterOrder
	 */
	public boolean isChapterOrder() {
		return chapterOrder;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setChapterContent(String chapterContent) {
		this.chapterContent = chapterContent;
	}

	/**
	 * @param chapterFree
	 *            the chapterFree to set
	 */
	public void setChapterFree(boolean chapterFree) {
		this.chapterFree = chapterFree;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/**
	 * @param chapterOrder
	 *            the chapterOrder to set
	 */
	public void setChapterOrder(boolean chapterOrder) {
		this.chapterOrder = chapterOrder;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPages(Vector<ReadTextPage> pages) {
		this.pages = pages;
	}

	@Override
	public String toString() {
		return "Chapter" + new Gson().toJson(this);
	}

	public int totalTextCount() {
		int chapterLength = 0;
		// Unlike getAllLines there are no null checks here, so pages and every entry in it must be
		// non-null.
		for (ReadTextPage page : pages) {
			chapterLength += page.totalTextCount();
		}
		return chapterLength;
	}
}
