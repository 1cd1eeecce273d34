package com.iflytek.ggread.fragment;

/**
 * Starts the bookstore's spinner once its layout is up.
 */
class StoreRefreshRunnable implements Runnable {
    final GuGuBookStoreFragment fragment;

    StoreRefreshRunnable(GuGuBookStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Posted to the layout, so it runs after the layout pass.
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
