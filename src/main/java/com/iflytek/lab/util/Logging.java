package com.iflytek.lab.util;

import android.util.Log;

/**
 * Log output that can be switched off as a whole.
 */
public class Logging {
    /**
     * Logging is off until setEnabled(true) is called, since a static boolean starts as false; one
     * switch covers every caller.
     */
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf makes a null message print as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
