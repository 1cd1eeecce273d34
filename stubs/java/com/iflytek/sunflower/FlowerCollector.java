// Stand-in for the iFlytek analytics SDK's FlowerCollector (com.iflytek.sunflower), which no registry
// serves: there is no analytics server here, so events and pages go nowhere and every online parameter
// comes back empty ("" for any key), which makes each caller keep its built-in default.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.HashMap;

public class FlowerCollector {

    public static void setDebugMode(boolean debug) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void openPageMode(boolean pageMode) {
    }

    public static void updateOnlineConfig(Context context, OnlineConfigListener listener) {
    }

    public static String getOnlineParams(Context context, String key) {
        return "";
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
