/*
 * Answers questions about the network, the device and this package from system services, Build and
 * the package manager. Methods with no Context argument use the application from
 * IflyApplication.getApp, so they need it set up first. Package info and meta-data are looked up
 * anew on every call.
 */
package com.iflytek.util.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.iflytek.lab.IflyApplication;

/**
 * Facts about the device, the network and this package.
 */
public class IflyHelper {

    public static boolean isConnectNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires isConnected, so a network that is only connecting counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Looks only at the active network, so it is true only when wifi is the network in use.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give null, which both callers read as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getPackageName() {
        return IflyApplication.getApp().getPackageName();
    }

    private static PackageInfo packageInfo() {
        try {
            return IflyApplication.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, so the checked exception is rethrown
            // unchecked instead of being declared by every caller.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    private static Object getMeta(String key) {
        try {
            Bundle meta = IflyApplication.getApp().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data block gives a null Bundle; that and a missing key both read
            // as null.
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getMetaBoolean(String key) {
        Object value = getMeta(key);
        // The value is compared as text, so a boolean true or the string "true" in any case gives
        // true, and anything else or no value gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public static String getMetaString(String key) {
        Object value = getMeta(key);
        return value == null ? null : value.toString();
    }

    public static String getChannel() {
        return getMetaString("CHANNEL_NAME");
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list, or no entry with this process id, gives null.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", " + dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Sets the activity window's alpha: below 1 dims it (behind a popup), 1 restores it.
     */
    public static void dimScreen(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Changing lp alone does nothing visible; setAttributes applies it to the window.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
