package com.iflytek.business.content.readtext;

import java.io.Serializable;
import java.util.Vector;

/**
 * A page of a chapter: its index in the chapter and its lines (none for an empty page).
 */
public class ReadTextPage implements Serializable {
    private int index;
    private int chapterIndex;
    private Vector<ReadTextLine> lines;

    public ReadTextPage(int index, int chapterIndex, Vector<ReadTextLine> lines) {
        this.index = index;
        this.chapterIndex = chapterIndex;
        // A null list becomes an empty one, so the loops below need no null check.
        this.lines = lines != null ? lines : new Vector<ReadTextLine>();
    }

    public int getIndex() {
        return index;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public Vector<ReadTextLine> getLines() {
        return lines;
    }

    /**
     * A page made only of blank rows counts as empty.
     */
    public boolean isEmptyPage() {
        return totalTextCount() == 0;
    }

    /** Characters laid out on this page. */
    public int totalTextCount() {
        int count = 0;
        for (ReadTextLine line : lines) {
            for (ReadTextWord word : line.mTextWords) {
                count += word.charCount;
            }
        }
        return count;
    }

    public boolean containsWord(ReadTextWord word) {
        // Matches by chapter and page index, not by identity.
        return word != null && word.chapterIndex == chapterIndex && word.pageIndex == index;
    }
}
