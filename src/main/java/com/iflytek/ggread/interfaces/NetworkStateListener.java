package com.iflytek.ggread.interfaces;

/**
 * Told by CustomWebView whether the network was there when it (re)loaded its page.
 */
public interface NetworkStateListener {
    /**
     * The listeners shown ignore errorCode and treat every failure alike.
     */
    void onErrConnection(int errorCode);

    /**
     * Called when the page loaded with a network present.
     */
    void onOkConnection();
}
