package com.iflytek.util.common;

public class StringUtils {

    public static boolean isBlank(String s) {
        // trim removes every char up to space, so tabs and newlines count as blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Replaces every occurrence of from in src with to.
     */
    public static String replaceStr(String src, String from, String to) {
        // Replaces plain text, not a regex.
        return src == null ? null : src.replace(from, to);
    }

    /**
     * The text between the first start tag and the end tag after it; "" when either is missing.
     */
    public static String substr(String src, String start, String end) {
        if (src == null) {
            return "";
        }
        int from = src.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // The search for end starts after the start tag, so both may be the same: substr("a|b|c",
        // "|", "|") is "b".
        int to = src.indexOf(end, from);
        return to < 0 ? "" : src.substring(from, to);
    }
}
