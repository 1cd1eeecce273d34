/*
 * Converts bytes to upper-case hex, two characters per byte, and parses such text back into bytes.
 */
package com.iflytek.util.common;

/**
 * Conversions between bytes and their hexadecimal text.
 */
public class StringConverEngine {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String byteToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift drops sign extension: byte -1 (0xFF) gives "FF", not a
            // negative table index.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /**
     * Reads two hex digits (either case) per byte.
     */
    public static byte[] hexStringToByte(String hex) {
        // An odd length drops the last digit: "ABC" yields one byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
