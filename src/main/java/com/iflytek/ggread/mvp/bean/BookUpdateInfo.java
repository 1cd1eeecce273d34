/*
 * Carries one book's update summary: the latest text chapter's index and name, the latest audio
 * chapter index and an update time as a long. toString emits the object as JSON through Gson,
 * keyed by the private field names, e.g. {"bookId":"b1","latestChapterIndex":12,...}; Gson leaves
 * out null strings by default.
 */
package com.iflytek.ggread.mvp.bean;

import com.google.gson.Gson;

public class BookUpdateInfo {

	private String bookId;
	private int latestChapterIndex;
	private String latestChapterName;
	private int latestAudioChapterIndex;
	private long updateTime;
	public String getBookId() {
		return bookId;
	}
	public int getLatestAudioChapterIndex() {
		return latestAudioChapterIndex;
	}
	public int getLatestChapterIndex() {
		return latestChapterIndex;
	}
	public String getLatestChapterName() {
		return latestChapterName;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public void setLatestAudioChapterIndex(int latestAudioChapterIndex) {
		this.latestAudioChapterIndex = latestAudioChapterIndex;
	}
	public void setLatestChapterIndex(int latestChapterIndex) {
		this.latestChapterIndex = latestChapterIndex;
	}
	public void setLatestChapterName(String latestChapterName) {
		this.latestChapterName = latestChapterName;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
