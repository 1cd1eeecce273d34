/*
 * Dismisses the first-read guide overlay only when a tap starts inside a fixed target box, and
 * then stores true under the first_read preference. Every touch is consumed, so views below get
 * none.
 */
package com.iflytek.ggread.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.PreferenceUtils;

/**
 * \u6587\u4ef6\u540d\uff1a FirstReadGuideTouchListener.java
 */
class FirstReadGuideTouchListener implements View.OnTouchListener {

    private PointF downPoint = null;
    final GuGuBookReadActivity activity;

    FirstReadGuideTouchListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downPoint = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The box is scaled from a 750 by 1334 layout. x must lie between 350/750 and
                // 650/750 of the screen width, and y between 800/1334 and 1000/1334 of the height.
                // On a 1080-wide screen, x runs from 504 to 936. Only the down point is checked.
                if (this.downPoint != null && this.downPoint.x > ((float) ((ConstantConfigs.nScreenWidth * 350) / 750)) && this.downPoint.x < ((float) ((ConstantConfigs.nScreenWidth * 650) / 750)) && this.downPoint.y > ((float) ((ConstantConfigs.nScreenHeight * 800) / 1334)) && this.downPoint.y < ((float) ((ConstantConfigs.nScreenHeight * 1000) / 1334))) {
                    this.activity.first_read.setVisibility(View.GONE);
                    PreferenceUtils.getInstance().putBoolean("first_read", true);
                    break;
                }
        }
        return true;
    }
}
