/*
 * A lazily created singleton wrapping one private SharedPreferences file. init must run before any
 * getter or setter, which otherwise hit a null preferences field. Writes use apply, so later reads
 * see them at once while the disk write happens in the background.
 */
package com.iflytek.util.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings store kept in SharedPreferences; init must run once before use.
 */
public class IflySetting {

    private static IflySetting instance;

    private SharedPreferences preferences;

    public static synchronized IflySetting getInstance() {
        if (instance == null) {
            instance = new IflySetting();
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the application context so the store holds no activity; calling init again reopens
        // the same file.
        preferences = context.getApplicationContext().getSharedPreferences("IflySetting", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as null.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getSetting(String key) {
        // A missing key reads as 0 here; a key stored with another type makes getInt throw
        // ClassCastException.
        return getSetting(key, 0);
    }

    public int getSetting(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getSetting(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void setSetting(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setSetting(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setSetting(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setSetting(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
