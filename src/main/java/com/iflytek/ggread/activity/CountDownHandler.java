package com.iflytek.ggread.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks the splash's skip-button countdown: each message 0 counts one second down.
 */
class CountDownHandler extends Handler {
    private final GuGuAuthActivity activity;
    private int count;

    CountDownHandler(GuGuAuthActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public void handleMessage(Message msg) {
        // count is lowered before it is reported, so a start of 3 makes the first tick report 2.
        if (msg.what == 0) {
            count--;
            activity.countDown(count);
        }
    }
}
