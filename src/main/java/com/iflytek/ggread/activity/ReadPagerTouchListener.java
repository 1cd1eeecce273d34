/*
 * Turns touches on the reading pager into taps and chapter loads. A press that moves no more than
 * 10 px is a tap, and on release its down point picks the previous page, settings or the next page
 * by thirds of the pager width. A horizontal drag at the first or last item asks the activity for
 * the previous or next chapter. eventType carries the tap state from down through move to up.
 */
package com.iflytek.ggread.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * \u6587\u4ef6\u540d\uff1a ReadPagerTouchListener.java
 */
class ReadPagerTouchListener implements View.OnTouchListener {
    private static final int EVENT_TYPE_DOWN_PRESS = 1;
    private static final int EVENT_TYPE_NONE = 0;
    private PointF downPoint;
    private int eventType;
    final GuGuBookReadActivity activity;

    ReadPagerTouchListener(GuGuBookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.eventType = EVENT_TYPE_DOWN_PRESS;
                try {
                    this.downPoint = new PointF(event.getX(), event.getY());
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the coordinates can't be read, the down point falls back to the origin,
                    // which a later release treats as a left-third tap.
                    this.downPoint = new PointF(0.0f, 0.0f);
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (this.eventType == EVENT_TYPE_NONE) {
                    break;
                }
                // For example, a 1080 px pager splits at 360 and 720: x=200 goes back, x=500 opens
                // settings, and x=900 goes forward.
                if (this.downPoint.x < ((float) (this.activity.viewPager.getWidth() / 3))) {
                    this.activity.previousPage();
                } else if (((float) (this.activity.viewPager.getWidth() / 3)) < this.downPoint.x && this.downPoint.x < ((float) ((this.activity.viewPager.getWidth() * 2) / 3))) {
                    // Settings open only if the view exists, isn't already showing, and a book is
                    // loaded.
                    if (!(this.activity.settingView == null || this.activity.settingView.isShow() || this.activity.curBook == null)) {
                        this.activity.showSettingView(true);
                    }
                } else {
                    this.activity.nextPage();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.activity.curChapter != null) {
                    try {
                        if (Math.abs(event.getX() - this.downPoint.x) > 10.0f || Math.abs(event.getY() - this.downPoint.y) > 10.0f) {
                            this.eventType = EVENT_TYPE_NONE;
                        }
                        // Dragging right at item 0, or left at the last item, loads the adjacent
                        // chapter and consumes the event.
                        if (event.getX() - this.downPoint.x >= 10.0f) {
                            if (this.activity.viewPager.getCurrentItem() == 0) {
                                this.activity.previousChapter();
                                return true;
                            }
                        } else if (this.downPoint.x - event.getX() >= 10.0f && this.activity.viewPager.getCurrentItem() == this.activity.viewPager.getAdapter().getCount() - 1) {
                            this.activity.nextChapter();
                            return true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // Once a press has turned into a drag, false is returned, so the pager's own touch
        // handling runs the swipe.
        if (this.eventType != EVENT_TYPE_DOWN_PRESS) {
            return false;
        }
        return true;
    }
}
