/*
 * Stores a playback position record for a book chapter, holding progress, offset and a long time
 * value, and is persisted through LitePal because it extends DataSupport. toJson produces a Gson
 * dump of the object prefixed with a fixed label.
 */
package com.iflytek.ggread.obj;

import com.google.gson.Gson;

import org.litepal.crud.DataSupport;

public class RealPlayNoteObj extends DataSupport {

	private int id;
	private float progress;
	private float offset;
	private long time;
	/**
	 * Both ids default to empty strings, not null.
	 */
	private String chapterId = "";
	private String bookId = "";

	public String getBookId() {
		return bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public int getId() {
		return id;
	}

	public float getOffset() {
		return offset;
	}

	public float getProgress() {
		return progress;
	}

	public long getTime() {
		return time;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String toJson() {
		// The label is joined directly to the JSON, as in Bookmark{...}, so the result must have
		// the label stripped before it can be parsed as JSON.
		return "Bookmark" + new Gson().toJson(this);
	}

}
