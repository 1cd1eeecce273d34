package com.iflytek.util.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) keyed by the UTF-8 bytes of key, which must be 16, 24 or 32 bytes long.
 */
public class AES {

    /**
     * Both directions share this set-up; a key whose UTF-8 form is not 16, 24 or 32 bytes makes
     * init throw.
     */
    static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Encrypts the UTF-8 bytes of data; the result is hex text.
     */
    public static String getEncrypt(String data, String key) throws Exception {
        return StringConverEngine.byteToHexString(crypt(Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"), key));
    }

    /**
     * data is the raw cipher bytes; getEncrypt's hex output has to be turned back into bytes
     * before it comes here.
     */
    public static String getDecrypt(byte[] data, String key) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, data, key), "UTF-8");
    }
}
