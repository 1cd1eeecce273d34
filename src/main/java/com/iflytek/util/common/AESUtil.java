package com.iflytek.util.common;

import javax.crypto.Cipher;

/**
 * AES of UTF-8 text to Base64 text and back; see AES for the cipher and key.
 */
public class AESUtil {

    /**
     * Calls AES.crypt directly, so the output is Base64 rather than AES's hex.
     */
    public static String encrypt(String key, String text) throws Exception {
        return HBase64.encode(AES.crypt(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"), key));
    }

    public static String decrypt(String key, String data) throws Exception {
        return AES.getDecrypt(HBase64.decode(data), key);
    }
}
