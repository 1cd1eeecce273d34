package com.obvelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The main screen's pages side by side: left menu, store, right menu. The menus are offset wide and the
 * store fills the screen; the store shows first. Let go after a slide, it settles on the nearest page and
 * tells the main activity whether a menu is open.
 */
public class SEEBHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout pages;
    private int menuWidth;

    public SEEBHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        // The row is WRAP_CONTENT wide, so it grows to the sum of its pages and can scroll past
        // the screen.
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void initPages(View[] views, int offset, final int offsetY) {
        menuWidth = offset;
        pages.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < views.length; i++) {
            // Page 1, the store, takes the full screen width; the others take offset. With offset
            // 200 on a 720 px screen the row is 200, 720, 200.
            pages.addView(views[i], new LinearLayout.LayoutParams(i == 1 ? width : offset, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Posted so the scroll runs after layout has measured the pages. Scrolling by menuWidth
        // puts the store at the left edge.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(menuWidth, offsetY);
            }
        });
    }

    /** Slides to page 0 (left menu), 1 (store) or 2 (right menu). */
    public void showPage(int page) {
        // page * menuWidth is a page edge only because the left menu is menuWidth wide. On a
        // screen-wide view, 2 * menuWidth is the row's end, where the right menu is fully in.
        smoothScrollTo(page * menuWidth, getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Rounds to the nearest multiple of menuWidth: with menuWidth 200, scrollX 290 gives
            // (290 + 100) / 200 = 1, the store. Math.max stops a zero width before initPages from
            // dividing by zero.
            int page = (getScrollX() + menuWidth / 2) / Math.max(1, menuWidth);
            showPage(Math.min(page, 2));
            // Any page but the store counts as an open menu.
            ObveLiaMainActivity.topActivity.setMenuVisible(page != 1);
            return true;
        }
        return handled;
    }
}
