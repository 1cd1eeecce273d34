/*
 * Builds one child view per adapter item inside a single horizontal LinearLayout and rebuilds them
 * all whenever the adapter reports a change. A tap consults the listener; if the listener allows
 * it, that child is marked selected and centred. The selected index survives rebuilds and is
 * reapplied afterwards.
 */
package com.iflytek.ggread.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal dial of the adapter's items (the reading voices). Tapping an item asks the listener;
 * when it accepts, that item becomes the selected one and is scrolled into view.
 */
public class GuGuDialView extends HorizontalScrollView {

    public interface OnItemClickListener {
        /** Returns whether the item may become the selected one. */
        boolean onItemClick(GuGuDialView dialView, int position);
    }

    private final LinearLayout itemsLayout;
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means none; an index past the items is kept but selects nothing.
     */
    private int selectedPosition = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };

    public GuGuDialView(Context context) {
        this(context, null);
    }

    public GuGuDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        // HorizontalScrollView takes a single child, so every item goes into this layout, which is
        // horizontal by default.
        addView(itemsLayout);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detach from the old adapter first, or its changes would keep rebuilding this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0 && position < itemsLayout.getChildCount()) {
            final View item = itemsLayout.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted because child positions are only known after layout. Centring: an
                    // item at left 600, width 200, in a 1000-wide view scrolls to 600 - 400 = 200.
                    smoothScrollTo(item.getLeft() - (getWidth() - item.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void fillItems() {
        itemsLayout.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // No view is recycled: each refill asks the adapter for fresh views.
            View item = adapter.getView(i, null, itemsLayout);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, every tap selects.
                    if (onItemClickListener == null || onItemClickListener.onItemClick(GuGuDialView.this, position)) {
                        setSelectedPosition(position);
                    }
                }
            });
            itemsLayout.addView(item);
        }
        if (selectedPosition >= 0) {
            setSelectedPosition(selectedPosition);
        }
    }
}
