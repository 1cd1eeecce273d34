/*
 * Paints a ReadTextPage line by line, using the word x positions already stored in each line and
 * the paint and margins from ReadingConfigs. Nothing is drawn until both setPage and
 * setReadingConfigs have been called. Each setter invalidates the view, so the page repaints.
 */
package com.iflytek.ggread.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.iflytek.business.content.readtext.ReadTextDefine;
import com.iflytek.business.content.readtext.ReadTextLine;
import com.iflytek.business.content.readtext.ReadTextPage;
import com.iflytek.business.content.readtext.ReadTextWord;
import com.iflytek.ggread.config.ReadingConfigs;

/**
 * Draws one page of text where PageSplitor laid it out, with the reading settings' paint.
 */
public class GuGuPageView extends View {
    private ReadingConfigs readingConfigs;
    private ReadTextPage page;

    public GuGuPageView(Context context) {
        super(context);
    }

    public void setReadingConfigs(ReadingConfigs readingConfigs) {
        this.readingConfigs = readingConfigs;
        invalidate();
    }

    public void setPage(ReadTextPage page) {
        this.page = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (page == null || readingConfigs == null) {
            return;
        }
        Paint paint = readingConfigs.mPaint;
        // y is the top of the current line, and the text baseline is found by adding the font
        // ascent to it.
        int y = readingConfigs.nTopMargin;
        for (ReadTextLine line : page.getLines()) {
            if (!line.isBlank()) {
                for (ReadTextWord word : line.mTextWords) {
                    canvas.drawText(word.text, readingConfigs.nLeftMargin + word.x, y + ReadTextDefine.VIEW_FONT_ASCENT, paint);
                }
                // A blank line takes no font height, only the line margin. For example, with a
                // font height of 40 and a margin of 10, a text line moves y down by 50 and a blank
                // line by 10.
                y += ReadTextDefine.VIEW_FONT_HEIGHT;
            }
            y += ReadTextDefine.VIEW_LINE_MARGIN;
        }
    }
}
