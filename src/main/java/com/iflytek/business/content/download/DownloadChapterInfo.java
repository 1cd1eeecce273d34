package com.iflytek.business.content.download;

import java.io.Serializable;

/**
 * One chapter of a book's download list: its index and name, and the signed address its text is
 * fetched from.
 */
public class DownloadChapterInfo implements Serializable {

    private int chapterIndex;
    private String chapterName;
    /**
     * sign, timeStamp and chapterUrl have no setters here; keep them as they were read.
     */
    private String sign;
    private String timeStamp;
    private String chapterUrl;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }
}
