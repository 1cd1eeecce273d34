// Stands in for LitePal's org.litepal.LitePalApplication (LitePal is not served by any registry).
package org.litepal;

import android.content.Context;

import org.litepal.exceptions.DataSupportException;

/**
 * Holds the context the database is opened with.
 */
public class LitePalApplication {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        if (context == null) {
            throw new DataSupportException("LitePalApplication.initialize(Context) was not called");
        }
        return context;
    }
}
