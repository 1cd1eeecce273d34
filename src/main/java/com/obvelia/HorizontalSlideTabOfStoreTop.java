package com.obvelia;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The store-top strip: a slide tab whose width is shared by all its entries.
 */
public class HorizontalSlideTabOfStoreTop extends HorizontalSlideTab {

    public HorizontalSlideTabOfStoreTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tab widths change only at the next fill(), but onScrollChanged uses the new count at once.
     */
    public void setTabCount(int count) {
        tabCount = count;
    }
}
