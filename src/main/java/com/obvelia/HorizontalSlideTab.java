/*
 * Lays out the adapter's views side by side in one LinearLayout inside the scroll view. All of
 * them are rebuilt whenever the adapter reports a change. Each tab is as wide as the view's fixed
 * layout width, or else the screen width, divided by tabCount. Scroll offsets are turned into a
 * tab index with that same width.
 */
package com.obvelia;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A strip of tabs that slides sideways: the adapter's views side by side, tabCount of them filling the
 * width. While it slides, the main activity is told the first tab in view so it can set its arrows.
 */
public class HorizontalSlideTab extends HorizontalScrollView {

    private final LinearLayout tabs;
    private BaseAdapter adapter;
    private ObveLiaMainActivity mainActivity;
    /**
     * Read on every fill and scroll, so a new value resizes tabs only at the next fill.
     */
    int tabCount = 4;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalSlideTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setMainActivity(ObveLiaMainActivity activity) {
        mainActivity = activity;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unhooks the previous adapter so its changes no longer rebuild this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every rebuild asks the adapter for fresh views.
            tabs.addView(adapter.getView(i, null, tabs), new LinearLayout.LayoutParams(tabWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private int tabWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // For example, a 1080-pixel width with tabCount 4 gives 270-pixel tabs; a tabCount of 0 is
        // treated as 1.
        int width = (params != null && params.width > 0) ? params.width : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width / Math.max(1, tabCount));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mainActivity != null) {
            // With 270-pixel tabs, an offset of 540 reports index 2, the first tab fully or partly
            // in view.
            mainActivity.updateArrows(l / tabWidth());
        }
    }
}
