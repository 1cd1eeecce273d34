/*
 * Shows one laid-out text line in a child TextView. When given the sentence being spoken, it
 * rebuilds the text with spans: each word of the line inside the sentence's offset range is
 * coloured orange, and the matching current word is also underlined. setLine must come before
 * setSentence, because the highlight is worked out against the stored line. The TextView is found
 * lazily, so the lyric child must be present before any setter is called.
 */
package com.iflytek.ggread.widget.listen;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.business.content.readtext.Sentence;
import com.iflytek.ggread.config.ReadingConfigs;
import com.kuait.novel.R;

import java.util.List;

/**
 * One text line of the listen panel, shown in its lyric TextView: the words of the sentence being
 * spoken are coloured, the word being spoken is underlined.
 */
public class GuGuBookLineView extends FrameLayout {
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF6600");

    private TextView textView;
    private ReadTextLine line;

    public GuGuBookLineView(Context context) {
        this(context, null);
    }

    public GuGuBookLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView textView() {
        if (textView == null) {
            // The lookup happens on first use and not in the constructor, because children
            // inflated from XML are added only after the constructor runs.
            textView = (TextView) findViewById(R.id.lyric);
        }
        return textView;
    }

    public void setReadingConfigs(ReadingConfigs readingConfigs) {
        if (readingConfigs != null) {
            // nFontHeight is used as the text size in raw pixels, so it is not scaled by density
            // again.
            textView().setTextSize(TypedValue.COMPLEX_UNIT_PX, readingConfigs.nFontHeight);
        }
    }

    public void setLine(ReadTextLine line) {
        this.line = line;
        // Setting plain text also drops any spans left by an earlier setSentence.
        textView().setText(line == null || line.text == null ? "" : line.text);
    }

    public void setSentence(Sentence sentence, ReadTextWord word) {
        if (line == null || line.text == null || line.mTextWords == null || sentence == null
                || sentence.getWords() == null || sentence.getWords().isEmpty()) {
            return;
        }
        List<ReadTextWord> words = sentence.getWords();
        ReadTextWord first = words.get(0);
        // The sentence is taken as the offset range from its first word to its last, so this
        // relies on its words being in offset order.
        int from = first.offset;
        int to = words.get(words.size() - 1).offset;
        SpannableString text = new SpannableString(line.text);
        int start = 0;
        for (ReadTextWord w : line.mTextWords) {
            // Word positions inside line.text are rebuilt by adding up word lengths in order,
            // clamped to the text length. For the words "ab" and "c", start goes 0, 2, 3, so the
            // spans are [0,2) and [2,3).
            int end = Math.min(line.text.length(), start + (w.text == null ? 0 : w.text.length()));
            // The chapter check stops an equal offset from another chapter from matching. end >
            // start skips words that are empty or were clamped away, since an empty span would
            // show nothing.
            if (w.chapterIndex == first.chapterIndex && w.offset >= from && w.offset <= to && end > start) {
                text.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The underline is matched by offset only, so it appears only when the spoken word
                // lies inside this sentence's range on this line.
                if (word != null && word.offset == w.offset) {
                    text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            start = end;
        }
        textView().setText(text);
    }
}
