package com.iflytek.ggread.fragment;

/**
 * Starts the browser page's spinner once its layout is up.
 */
class BrowserRefreshRunnable implements Runnable {
    final GuGuBrowserFragment fragment;

    BrowserRefreshRunnable(GuGuBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This runs from the layout's queue, posted by BrowserWebViewHandler.onPageStarted.
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
