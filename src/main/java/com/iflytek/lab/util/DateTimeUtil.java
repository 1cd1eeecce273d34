package com.iflytek.lab.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current time by a pattern, and converts play times between milliseconds and
 * colon-separated text.
 */
public class DateTimeUtil {

    public static String getCurrentTimeStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String stringForTime(int millis) {
        // Integer division drops the leftover milliseconds. For example, 3725000 ms is 3725 s,
        // which gives h 1, m 2, s 5 and so "1:02:05"; 65000 ms gives "01:05".
        int seconds = millis / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The inverse of stringForTime: "mm:ss" or "h:mm:ss" to milliseconds.
     */
    public static int timeStringToMills(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        int seconds = 0;
        for (String part : time.trim().split(":")) {
            // Each part multiplies the running total by 60 before adding, so "1:02:05" gives
            // ((1*60)+2)*60+5 = 3725 s. A part that is not a number throws NumberFormatException.
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds * 1000;
    }
}
