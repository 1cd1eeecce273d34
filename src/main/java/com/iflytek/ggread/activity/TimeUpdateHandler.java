/*
 * Refreshes the reading activity's clock whenever any message arrives. It holds the activity only
 * through a weak reference, so a queued message cannot keep it alive. Nothing happens once the
 * activity is gone or destroyed.
 */
package com.iflytek.ggread.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TimeUpdateHandler extends Handler {

    private final WeakReference<GuGuBookReadActivity> weakReference;

    TimeUpdateHandler(GuGuBookReadActivity activity) {
        super();
        weakReference = new WeakReference<GuGuBookReadActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        GuGuBookReadActivity activity = weakReference.get();
        if (activity != null && !activity.isDestroyed()) {
            activity.setCurrentTime();
        }
    }

}
