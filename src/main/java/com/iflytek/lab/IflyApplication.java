package com.iflytek.lab;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the running instance for code that has no Context at hand.
 */
public class IflyApplication extends Application {
    private static IflyApplication app;

    public static IflyApplication getApp() {
        return app;
    }

    /**
     * Null until onCreate has run in this process.
     */
    public static Context getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
