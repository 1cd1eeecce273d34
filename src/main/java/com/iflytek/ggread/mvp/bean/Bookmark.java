package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

/**
 * A bookmark of a book: the chapter, the page's character offset in it (position, 1-based) and the
 * chapter's character count, so the list can show the place as a percentage.
 */
public class Bookmark implements Serializable {
    public long bookmarkID;
    public int chapterIndex;
    public String chapterName;
    /**
     * The offset is 1-based. E.g. position 250 with totalCount 1000 is shown as 25%.
     */
    public int position;
    public int totalCount;
    public String bookmarkTime;

    @Override
    public String toString() {
        // Prints position/totalCount, e.g. 250/1000.
        return "Bookmark{" + chapterIndex + ", " + chapterName + ", " + position + "/" + totalCount + "}";
    }
}
