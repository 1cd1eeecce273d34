package com.iflytek.lab.util;

import android.content.Context;

/**
 * Reads screen width and converts dp to pixels from the context's display metrics. dp2px returns
 * an unrounded float: 10dp at density 2.0 gives 20.0.
 */
public class CommonUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
