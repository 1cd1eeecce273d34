package com.iflytek.util.common;

import android.util.Base64;

/**
 * Base64 text on one line, without line breaks.
 */
public class HBase64 {

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line breaks Android otherwise adds every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
