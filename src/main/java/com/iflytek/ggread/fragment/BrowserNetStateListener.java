package com.iflytek.ggread.fragment;

import com.iflytek.ggread.interfaces.NetworkStateListener;

/**
 * No network shows the browser page's error view; a network hides it.
 */
class BrowserNetStateListener implements NetworkStateListener {
    final GuGuBrowserFragment fragment;

    BrowserNetStateListener(GuGuBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrConnection(int errorCode) {
        fragment.showErrorView();
    }

    @Override
    public void onOkConnection() {
        fragment.hideErrorView();
    }
}
