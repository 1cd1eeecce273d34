/*
 * Checks that AESUtil.encrypt output differs from the chapter markup and decrypts back to it with
 * the same key, and that another 16-character key does not give back the text.
 */
package com.iflytek.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AESUtilTest {

    private static final String KEY = "iflytek_lereader";
    private static final String XHTML = "<html><head><title>第一章 初入江湖</title></head>"
            + "<body><p>“你好，世界！”他说道。……</p></body></html>";

    @Test
    public void chapterCacheRoundTrip() throws Exception {
        String stored = AESUtil.encrypt(KEY, XHTML);
        assertNotEquals(XHTML, stored);
        assertEquals(XHTML, AESUtil.decrypt(KEY, stored));
    }

    @Test
    public void otherKeyDoesNotGiveText() throws Exception {
        String stored = AESUtil.encrypt(KEY, XHTML);
        String result;
        // A wrong key may throw or may return other text; a thrown exception becomes null, so
        // either outcome passes the assertion.
        try {
            result = AESUtil.decrypt("another_key_16bb", stored);
        } catch (Exception e) {
            result = null;
        }
        assertNotEquals(XHTML, result);
    }
}
