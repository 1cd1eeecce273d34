/*
 * A lazily created singleton holding a Handler on the main looper for UI work and one on its own
 * started HandlerThread for background work. Work posted through postDelayed runs one task at a
 * time on that single thread, so such tasks never overlap.
 */
package com.iflytek.util.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Runs work on the UI thread or on one background thread.
 */
public class Dispatch {
    private static Dispatch instance;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler;

    private Dispatch() {
        HandlerThread thread = new HandlerThread("Dispatch");
        thread.start();
        // getLooper waits until the started thread has its looper, so start must come first.
        workHandler = new Handler(thread.getLooper());
    }

    public static synchronized Dispatch getInstance() {
        if (instance == null) {
            instance = new Dispatch();
        }
        return instance;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        workHandler.postDelayed(runnable, delayMillis);
    }

    public void postDelayedByUIThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Hands msg to listener on the UI thread after delayMillis; tag marks the post.
     */
    public void sendMessageDelayedUiThread(final Message msg, long delayMillis, String tag, final HandleListener listener) {
        // postAtTime with uptimeMillis plus the delay acts as a delayed post, but also stores tag
        // as the message token.
        uiHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.handleMessage(msg);
            }
        }, tag, SystemClock.uptimeMillis() + delayMillis);
    }
}
