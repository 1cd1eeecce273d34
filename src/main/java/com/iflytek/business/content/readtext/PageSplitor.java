package com.iflytek.business.content.readtext;

import android.graphics.Paint;

import java.util.Vector;

/**
 * Lays a chapter's paragraphs out into pages for the reading view's size and the reading settings
 * (ReadTextDefine): words in rows, an indent at each paragraph's start, full rows justified, a
 * blank row between paragraphs. startLayout is called once per paragraph, in order; pos is the
 * height already filled on the current page.
 */
public class PageSplitor {
    /**
     * Marks that must not begin a row. Such a one-character word stays on the current row even
     * past the width.
     */
    private static final String NO_LINE_START = "，。、；：？！,.;:?!…）》」』”’】)";

    public Vector<ReadTextPage> pages;

    private final int chapterIndex;
    private final Paint paint;
    private Vector<ReadTextLine> lines = new Vector<ReadTextLine>();
    /**
     * 1-based offset of the next word, running across all pages of the chapter. Example: words
     * "ab" and "中" get offsets 1 and 3.
     */
    private int offset = 1;

    public PageSplitor(int chapterIndex) {
        this.chapterIndex = chapterIndex;
        // initLayoutParam measures first when needed, so the VIEW_* sizes read below are current.
        this.paint = ReadTextDefine.initLayoutParam().mPaint;
    }

    public int startLayout(String para, int pos, boolean last) {
        // An empty result after trimming lays out nothing, but last still closes the page.
        String text = trim(para);
        int width = ReadTextDefine.VIEW_TEXT_WIDTH;
        int rowHeight = ReadTextDefine.VIEW_FONT_HEIGHT;
        int margin = ReadTextDefine.VIEW_LINE_MARGIN;
        if (text.length() > 0) {
            if (!lines.isEmpty()) {
                // blank row between paragraphs, left out at a page top or where it does not fit
                if (pos + margin + rowHeight <= ReadTextDefine.VIEW_TEXT_HEIGHT) {
                    lines.add(new ReadTextLine());
                    pos += margin;
                } else {
                    // No blank row here: the paragraph starts at the top of the new page.
                    pos = newPage();
                }
            }
            ReadTextLine line = null;
            float x = 0;
            int i = 0;
            while (i < text.length()) {
                int end = wordEnd(text, i);
                String w = text.substring(i, end);
                float ww = paint.measureText(w);
                // A word that would overflow starts a new row, unless it is a single NO_LINE_START
                // mark, which may hang past the width. A word wider than a whole row still goes on
                // an empty row.
                if (line == null) {
                    // Only the first row of the paragraph is indented.
                    x = (i == 0) ? ReadTextDefine.VIEW_INDENT : 0;
                    line = new ReadTextLine();
                } else if (x + ww > width && !(w.length() == 1 && NO_LINE_START.indexOf(w.charAt(0)) >= 0)) {
                    // The row being closed is full, so it is justified.
                    pos = addLine(line, pos, true);
                    x = 0;
                    line = new ReadTextLine();
                }
                ReadTextWord word = new ReadTextWord();
                word.text = w;
                word.charCount = w.length();
                word.x = x;
                line.mTextWords.add(word);
                x += ww;
                i = end;
            }
            // The last row of a paragraph keeps its natural spacing.
            pos = addLine(line, pos, false);
        }
        // Closes the page even when it is not full. Without this, the final rows stay in lines and
        // never reach pages.
        if (last && !lines.isEmpty()) {
            newPage();
        }
        // The height used on the current page, passed back in for the next paragraph.
        return pos;
    }

    /** Places a row on the page (or on a new page), justified when it is a full row. */
    private int addLine(ReadTextLine line, int pos, boolean justify) {
        // Breaks the page when the row does not fit, but never leaves a page with no lines. A row
        // taller than the page still lands on a page.
        if (pos + ReadTextDefine.VIEW_FONT_HEIGHT > ReadTextDefine.VIEW_TEXT_HEIGHT && !lines.isEmpty()) {
            pos = newPage();
        }
        int n = line.mTextWords.size();
        // line always has at least one word here, because both callers add a word before placing
        // the row.
        ReadTextWord lastWord = line.mTextWords.get(n - 1);
        // The width left after the last word, spread over the gaps. Example: 4 words and 30 px
        // spare shift the words by 0, 10, 20 and 30, so the last word ends at the right edge.
        float spare = ReadTextDefine.VIEW_TEXT_WIDTH - lastWord.x - paint.measureText(lastWord.text);
        StringBuilder sb = new StringBuilder();
        // The page this row goes on: the number of pages closed so far.
        int pageIndex = pages == null ? 0 : pages.size();
        for (int k = 0; k < n; k++) {
            ReadTextWord word = line.mTextWords.get(k);
            if (justify && n > 1 && spare > 0) {
                word.x += spare * k / (n - 1);
            }
            word.index = k;
            // The row's position in the current page's lines, blank rows included.
            word.lineIndex = lines.size();
            word.pageIndex = pageIndex;
            word.chapterIndex = chapterIndex;
            word.offset = offset;
            // Blank rows take no offset.
            offset += word.charCount;
            sb.append(word.text);
        }
        line.text = sb.toString();
        line.index = lines.size();
        line.pageIndex = pageIndex;
        lines.add(line);
        // Each row takes its height plus the line gap.
        return pos + ReadTextDefine.VIEW_FONT_HEIGHT + ReadTextDefine.VIEW_LINE_MARGIN;
    }

    /**
     * Moves the current lines into a new page and starts an empty list. Returns 0, the top of the
     * new page.
     */
    private int newPage() {
        if (pages == null) {
            pages = new Vector<ReadTextPage>();
        }
        // A page's index is its position in pages, which matches the pageIndex stamped on its
        // words.
        pages.add(new ReadTextPage(pages.size(), chapterIndex, lines));
        lines = new Vector<ReadTextLine>();
        return 0;
    }

    /** A run of latin letters or digits is one word; any other character is a word of its own. */
    private static int wordEnd(String text, int i) {
        // Example: "ab12中c" splits into "ab12", "中" and "c".
        int end = i + 1;
        if (isLatin(text.charAt(i))) {
            while (end < text.length() && isLatin(text.charAt(end))) {
                end++;
            }
        }
        return end;
    }

    private static boolean isLatin(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    private static String trim(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && (Character.isWhitespace(s.charAt(start)) || s.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(s.charAt(end - 1)) || s.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return s.substring(start, end);
    }
}
