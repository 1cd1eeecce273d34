package com.iflytek.view;

/**
 * Called when the user taps the error view to load the page again.
 */
public interface GuGuOnReloadListener {
    void onClickReload();
}
