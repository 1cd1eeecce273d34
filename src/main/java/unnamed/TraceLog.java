/*
 * Wraps android.util.Log under one tag: messages at info, errors at error, and caught exceptions
 * at warning, both with their stack trace.
 */
package unnamed;

import android.util.Log;

public class TraceLog {
    private static final String TAG = "TraceLog";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void printStackTrace(Exception e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
