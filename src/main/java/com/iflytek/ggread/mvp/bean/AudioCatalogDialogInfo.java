/*
 * Pairs an audio chapter with a text chapter and a type string that starts as "1". Both referenced
 * classes are Serializable too, so the whole object can go through standard Java serialization.
 */
package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

public class AudioCatalogDialogInfo implements Serializable {
	public BookAudioChapter bookAudioChapter;
	public Chapter chapter;
	public String type = "1";

	public BookAudioChapter getBookAudioChapter() {
		return bookAudioChapter;
	}

	public Chapter getChapter() {
		return chapter;
	}

	public String getType() {
		return type;
	}

	public void setBookAudioChapter(BookAudioChapter bookAudioChapter) {
		this.bookAudioChapter = bookAudioChapter;
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public void setType(String type) {
		this.type = type;
	}
}
