/*
 * Shows toasts through the application context fetched by reflection, so callers need no Context.
 * Each call shows the toast at once when already on the main thread, or posts it there through a
 * shared main-looper Handler. When no application or no text is available, the call does nothing.
 */
package com.iflytek.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages from any thread, using the running application's context.
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Context context = getContext();
        if (context != null) {
            showToast(context.getString(resId), duration);
        }
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is a time in milliseconds; anything above 2000 ms shows as a long toast.
     */
    public static void showToast(final String text, final int duration) {
        final Context context = getContext();
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // duration is compared against 2000 as milliseconds: 2000 gives a short toast and
                // 2001 a long one; the one-argument overloads pass Toast.LENGTH_SHORT, which is
                // below 2000, so they show short toasts.
                Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }

    private static Context getContext() {
        try {
            // Calls currentApplication reflectively; any exception gives null, which makes every
            // showToast overload return without showing anything.
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
