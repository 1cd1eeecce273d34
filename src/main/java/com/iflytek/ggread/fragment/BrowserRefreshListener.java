/*
 * Responds to a pull-down on the browser fragment's swipe layout by asking the fragment's web view
 * to reload its page.
 */
package com.iflytek.ggread.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh reloads the browser page.
 */
class BrowserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GuGuBrowserFragment fragment;

    BrowserRefreshListener(GuGuBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.webView.Refresh(false, false);
    }
}
