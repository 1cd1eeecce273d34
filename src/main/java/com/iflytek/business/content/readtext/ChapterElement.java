package com.iflytek.business.content.readtext;

import java.io.Serializable;

/**
 * One element of a chapter's body: its text (src), the text's length and its type (1 = paragraph).
 */
public class ChapterElement implements Serializable {
    public String src;
    public int len;
    public int type;
}
