// Stand-in for the iFlytek speech SDK's ResourceUtil (com.iflytek.cloud.util): names the local engine's
// voice files; the stand-in engine reads none.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public static final String TTS_RES_PATH = "tts_res_path";

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
