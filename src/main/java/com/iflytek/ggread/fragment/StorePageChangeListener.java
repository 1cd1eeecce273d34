package com.iflytek.ggread.fragment;

import android.support.v4.view.ViewPager;

/**
 * Page changes of the bookstore's channel pager; the tab strip follows them by itself.
 */
class StorePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final GuGuBookStoreFragment fragment;

    /**
     * Overrides nothing: every callback is SimpleOnPageChangeListener's empty one.
     */
    StorePageChangeListener(GuGuBookStoreFragment fragment) {
        this.fragment = fragment;
    }
}
