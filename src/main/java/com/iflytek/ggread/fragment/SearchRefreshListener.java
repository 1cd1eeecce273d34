/*
 * Responds to a pull-down on the search fragment's swipe layout by asking the fragment's web view
 * to reload its page.
 */
package com.iflytek.ggread.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh reloads the search page.
 */
class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GuGuSearchFragment fragment;

    SearchRefreshListener(GuGuSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.webView.Refresh(false, false);
    }
}
