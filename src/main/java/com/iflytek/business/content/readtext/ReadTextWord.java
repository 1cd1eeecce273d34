package com.iflytek.business.content.readtext;

import java.io.Serializable;

/**
 * A laid-out word: one character, or a run of latin letters and digits. offset is 1-based: the
 * number of laid-out characters of the chapter before this word, plus 1.
 */
public class ReadTextWord implements Serializable {
    /**
     * Single-character marks that end a sentence; a latin run never ends one.
     */
    private static final String SENTENCE_END = "。！？!?；;…";

    public String text;
    /** index in its line */
    public int index;
    public int lineIndex;
    public int pageIndex;
    public int chapterIndex;
    /**
     * Characters in text. The next word's offset is offset + charCount.
     */
    public int charCount;
    public int offset;
    /** left edge in its line, in pixels from the text area's left */
    public float x;

    public boolean isSentenceEndWord() {
        return text != null && text.length() == 1 && SENTENCE_END.indexOf(text.charAt(0)) >= 0;
    }
}
