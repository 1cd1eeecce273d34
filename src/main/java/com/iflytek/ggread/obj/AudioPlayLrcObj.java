/*
 * Holds timed text items for audio playback covering a range of chapters, each item tied to a
 * chapter index and to start and end progress values. The offset getters merge chapter index and
 * progress into one float position, treating progress as a value out of 100.
 */
package com.iflytek.ggread.obj;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayLrcObj {

	/**
	 * Starts as an empty list, and getLrcItemList returns this same list rather than a copy, so
	 * callers can add to it directly; the setter replaces it outright.
	 */
	private List<LrcItemObj> lrcItemList = new ArrayList<>();
	private int fromChapterIndex;
	private int toChapterIndex;

	public int getFromChapterIndex() {
		return fromChapterIndex;
	}

	public List<LrcItemObj> getLrcItemList() {
		return lrcItemList;
	}

	public int getToChapterIndex() {
		return toChapterIndex;
	}

	public void setFromChapterIndex(int fromChapterIndex) {
		this.fromChapterIndex = fromChapterIndex;
	}

	public void setLrcItemList(List<LrcItemObj> lrcItemList) {
		this.lrcItemList = lrcItemList;
	}

	public void setToChapterIndex(int toChapterIndex) {
		this.toChapterIndex = toChapterIndex;
	}

	public static class LrcItemObj {

		private int chapterIndex, from, to;
		private float progress, fromProgress, toProgress;
		/**
		 * Defaults to an empty string rather than null.
		 */
		private String time = "";

		public int getChapterIndex() {
			return chapterIndex;
		}

		public int getFrom() {
			return from;
		}

		/**
		 * Chapter 3 with fromProgress 25 gives 3.25, so positions in different chapters compare as
		 * plain floats; a progress of 100 reaches the next chapter's whole number.
		 */
		public float getFromChapterOffset() {
			return getChapterIndex() + getFromProgress() / 100;
		}

		public float getFromProgress() {
			return fromProgress;
		}

		public float getProgress() {
			return progress;
		}

		public String getTime() {
			return time;
		}

		public int getTo() {
			return to;
		}

		public float getToChapterOffset() {
			return getChapterIndex() + getToProgress() / 100;
		}

		public float getToProgress() {
			return toProgress;
		}

		public void setChapterIndex(int chapterIndex) {
			this.chapterIndex = chapterIndex;
		}

		public void setFrom(int from) {
			this.from = from;
		}

		public void setFromProgress(float fromProgress) {
			this.fromProgress = fromProgress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setTo(int to) {
			this.to = to;
		}

		public void setToProgress(float toProgress) {
			this.toProgress = toProgress;
		}

	}

}
