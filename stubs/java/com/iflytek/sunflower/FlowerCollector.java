// Stand-in for the iFlytek analytics SDK's FlowerCollector (com.iflytek.sunflower), which no registry
// serves: there is no analytics server here, so events and pages go nowhere and every online parameter
// comes back empty ("" for any key), which makes each caller keep its built-in default. Only a test's own
// call (setOnlineParam) sets a parameter, as the analytics server would send it.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;

public class FlowerCollector {
    private static final HashMap<String, String> onlineParams = new HashMap<String, String>();

    public static void setOnlineParam(String key, String value) {
        if (value == null) {
            onlineParams.remove(key);
        } else {
            onlineParams.put(key, value);
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void openPageMode(boolean pageMode) {
    }

    public static void updateOnlineConfig(Context context, OnlineConfigListener listener) {
    }

    public static String getOnlineParams(Context context, String key) {
        String value = onlineParams.get(key);
        return value == null ? "" : value;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
    }

    public static void onEventBegin(Context context, String eventId) {
    }

    public static void onEventEnd(Context context, String eventId) {
    }
}
