package unnamed;

import android.util.Log;

/**
 * Debug output of the portal layer: response bodies are logged by length only.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(byte[] data) {
        // Only the length is logged, never the content; null is logged as no data.
        Log.d(TAG, (data != null) ? data.length + " bytes" : "no data");
    }

    public static void log(Exception e) {
        Log.d(TAG, String.valueOf(e), e);
    }
}
