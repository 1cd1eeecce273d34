package com.iflytek.ggread.widget.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.business.common.serverinterface.SystemInfo;

/**
 * The reader's battery sign: an outline with a 2px cap at the right and a fill of level pixels,
 * 4px inside the outline, in the colour of the reader's top and bottom rows.
 */
public class GuGuBatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public GuGuBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is read on every draw, so a theme change shows at the next invalidate; grey
        // is used when no configs or no colour are set.
        Integer color = SystemInfo.readingConfigs != null ? SystemInfo.readingConfigs.getTopAndBottomColor() : null;
        paint.setColor(color != null ? color : 0xff999999);
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // A 2px stroke is centred on its edge, so an inset of 1 keeps it inside the view; w - 3
        // leaves room for the cap.
        canvas.drawRect(1, 1, w - 3, h - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - 2, h / 3, w, h - h / 3, paint);
        // level is a width in pixels, capped at w - 8 so the fill keeps 4px from each side, e.g. w
        // = 40 fills at most 32px.
        canvas.drawRect(4, 4, 4 + Math.min(level, w - 8), h - 4, paint);
    }
}
