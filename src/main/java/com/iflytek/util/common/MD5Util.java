package com.iflytek.util.common;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        // Only the hex letters A-F change; digits stay as they are.
        return MD5.toMD5(text).toLowerCase();
    }
}
