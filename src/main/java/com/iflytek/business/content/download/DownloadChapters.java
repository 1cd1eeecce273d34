package com.iflytek.business.content.download;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a book's chapter download info: the address chapters are fetched from and the
 * chapters of the page.
 */
public class DownloadChapters implements Serializable {

    /**
     * The address chapters are fetched from. It has no setter here.
     */
    private String downloadUrl;
    private List<DownloadChapterInfo> lists;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<DownloadChapterInfo> getLists() {
        return lists;
    }
}
