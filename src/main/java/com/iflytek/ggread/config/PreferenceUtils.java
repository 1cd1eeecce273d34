/*
 * Wraps the private SharedPreferences file "gugu_read" with typed get and put helpers, usually
 * reached through a lazily created shared instance built on the application context. Every put
 * commits synchronously and returns whether the write succeeded, logging only on success. Reads
 * log the key and value and fall back to fixed defaults when the key is absent.
 */
package com.iflytek.ggread.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ggread.GuGuApp;
import com.iflytek.lab.util.Logging;

public class PreferenceUtils {

    private static final String TAG = "SharedPreferences";

    private static PreferenceUtils preferenceUtils;

    public static final String THREE_DAY = "three_day";

    private SharedPreferences sharedPreferences;

    public PreferenceUtils(Context context) {
        // MODE_PRIVATE keeps the file to this app; every instance built here opens the same named
        // file.
        sharedPreferences = context.getSharedPreferences(
                "gugu_read", Context.MODE_PRIVATE);
    }

    /**
     * Built on the first call from GuGuApp.getContext(); later calls return that same object.
     */
    public static PreferenceUtils getInstance() {

        if (preferenceUtils == null) {
            preferenceUtils = new PreferenceUtils(GuGuApp.getContext());
        }

        return preferenceUtils;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * commit() writes before returning and reports success, unlike apply(); the same pattern
     * repeats in each put method.
     */
    public boolean putBoolean(String key, boolean value) {
        boolean result = false;
        SharedPreferences.Editor sharedata = sharedPreferences.edit();
        sharedata.putBoolean(key, value);
        if (sharedata.commit()) {
            Logging.d(TAG, "[SAVE] " + key + ":" + value);
            result = true;
        }
        return result;
    }

    public boolean putString(String key, String val) {
        boolean result = false;
        SharedPreferences.Editor sharedata = sharedPreferences.edit();
        sharedata.putString(key, val);
        if (sharedata.commit()) {
            Logging.d(TAG, "[SAVE] " + key + ":" + val);
            result = true;
        }
        return result;
    }

    public int getInt(String key) {
        // A missing key reads as -1000, so a stored -1000 cannot be told apart from absence.
        return sharedPreferences.getInt(key, -1000);
    }

    public boolean putInt(String key, int val) {
        boolean result = false;
        SharedPreferences.Editor sharedata = sharedPreferences.edit();
        sharedata.putInt(key, val);
        if (sharedata.commit()) {
            Logging.d(TAG, "[SAVE] " + key + ":" + val);
            result = true;
        }
        return result;
    }

    public long getLong(String key) {
        // Same -1000 sentinel as getInt; use the two-argument overload when -1000 is a real value.
        long ms = sharedPreferences.getLong(key, -1000);
        Logging.d(TAG, "[GET] " + key + ":" + ms);
        return ms;
    }

    public long getLong(String key, long defaultValue) {
        long ms = sharedPreferences.getLong(key, defaultValue);
        Logging.d(TAG, "[GET] " + key + ":" + ms);
        return ms;
    }

    public boolean putLong(String key, long ms) {
        boolean result = false;
        SharedPreferences.Editor sharedata = sharedPreferences.edit();
        sharedata.putLong(key, ms);
        if (sharedata.commit()) {
            Logging.d(TAG, "[SAVE] " + key + ":" + ms);
            result = true;
        }
        return result;
    }

    public String getString(String key) {
        // A missing key reads as "", never null.
        String value = sharedPreferences.getString(key, "");
        Logging.d(TAG, "[GET] " + key + ":" + value);
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = sharedPreferences.getBoolean(key, defaultValue);
        Logging.d(TAG, "[GET] " + key + ":" + value);
        return value;
    }
}
