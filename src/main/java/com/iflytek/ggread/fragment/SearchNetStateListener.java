package com.iflytek.ggread.fragment;

import com.iflytek.ggread.interfaces.NetworkStateListener;

/**
 * No network shows the search page's error view; a network hides it.
 */
class SearchNetStateListener implements NetworkStateListener {
    final GuGuSearchFragment fragment;

    SearchNetStateListener(GuGuSearchFragment fragment) {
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
