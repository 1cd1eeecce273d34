package com.iflytek.business.content.download;

import java.io.Serializable;
import java.util.List;

/**
 * A book's downloaded catalog: the chapter count the server gave and the chapters.
 */
public class DownloadCatalogInfo implements Serializable {

    /**
     * The count as the server gave it, not lists.size().
     */
    private int totalSize;
    private List<DownloadChapterInfo> lists;

    public int getTotalSize() {
        return totalSize;
    }

    public List<DownloadChapterInfo> getLists() {
        return lists;
    }

    public void setLists(List<DownloadChapterInfo> lists) {
        this.lists = lists;
    }
}
