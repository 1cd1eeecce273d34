package com.iflytek.business.content.readtext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a page. A blank line (no words) separates paragraphs.
 */
public class ReadTextLine implements Serializable {
    public List<ReadTextWord> mTextWords = new ArrayList<ReadTextWord>();
    public int pageIndex;
    /** index in its page */
    public int index;
    public int highLightStartIndex;
    public int highLightEndIndex;
    /**
     * The words' text joined when the row is placed; it stays empty for a blank row.
     */
    public String text = "";

    public boolean isBlank() {
        return mTextWords.isEmpty();
    }
}
