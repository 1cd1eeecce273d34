/*
 * Hashes text with MD5 and renders the 16 digest bytes through StringConverEngine, which gives
 * upper-case hex.
 */
package com.iflytek.util.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 upper-case hex digits.
     */
    public static String toMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return StringConverEngine.byteToHexString(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Both exceptions are rethrown unchecked because every Java platform must provide MD5
            // and UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
