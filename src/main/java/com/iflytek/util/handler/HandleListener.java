package com.iflytek.util.handler;

import android.os.Message;

/**
 * Receives the messages sent through Dispatch.sendMessageDelayedUiThread, on the UI thread.
 */
public abstract class HandleListener {

    /**
     * Runs on the main thread, so long work here stalls the UI.
     */
    public abstract void handleMessage(Message msg);
}
