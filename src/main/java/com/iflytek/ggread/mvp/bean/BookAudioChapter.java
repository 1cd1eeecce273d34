/*
 * LitePal entity (it extends DataSupport) describing one audio chapter of a book. It holds the
 * audio and lyric URLs, the size and duration as strings, and the span of text chapters, given by
 * start and end index and offset, that the audio covers. Identity is the pair bookId and
 * chapterId, which equals and hashCode both use, so lists and hash sets match instances by that
 * pair.
 */
package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BookAudioChapter extends DataSupport implements Serializable {
	public int id;
	private String name;
	private String bookId;
	private String chapterId;
	private String lrcUrl;
	private String audioUrl;
	private String size;
	private String duration;
	/** 音频文件开始文本的章节号 */
	private int startTextChapterIndex;
	/** 结束文本章节号 */
	private int endTextChapterIndex;
	/** 开始文本章节下的页 */
	private String startTextChapterOffset;
	/** 结束文本章节下的页 */
	private String endTextChapterOffset;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BookAudioChapter) {
			BookAudioChapter other = (BookAudioChapter) obj;
			// True only when this object's bookId and chapterId are both non-null and match the
			// other's; nulls on the other side simply give false.
			return bookId != null && chapterId != null && bookId.equals(other.bookId) && chapterId.equals(other.chapterId);
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public int hashCode() {
		// Joins the two ids with a slash, so equal pairs give equal hashes; a null id becomes the
		// text "null", e.g. bookId null and chapterId "5" hash as "null/5".
		return (bookId + "/" + chapterId).hashCode();
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getDuration() {
		return duration;
	}

	public int getEndTextChapterIndex() {
		return endTextChapterIndex;
	}

	public String getEndTextChapterOffset() {
		return endTextChapterOffset;
	}

	public int getId() {
		return id;
	}

	public String getLrcUrl() {
		return lrcUrl;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public int getStartTextChapterIndex() {
		return startTextChapterIndex;
	}

	public String getStartTextChapterOffset() {
		return startTextChapterOffset;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEndTextChapterIndex(int endTextChapterIndex) {
		this.endTextChapterIndex = endTextChapterIndex;
	}

	public void setEndTextChapterOffset(String endTextChapterOffset) {
		this.endTextChapterOffset = endTextChapterOffset;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLrcUrl(String lrcUrl) {
		this.lrcUrl = lrcUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setStartTextChapterIndex(int startTextChapterIndex) {
		this.startTextChapterIndex = startTextChapterIndex;
	}

	public void setStartTextChapterOffset(String startTextChapterOffset) {
		this.startTextChapterOffset = startTextChapterOffset;
	}
}
