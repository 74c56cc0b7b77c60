/*
 * Null-safe string checks: empty means null or length 0, and blank also covers strings that are
 * empty after trim.
 */
package com.lannelix.fashuobao.util;

/**
 * The few commons-lang3 StringUtils checks the app uses.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim drops leading and trailing characters up to U+0020, so " \t " counts as blank while
        // "a" does not.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
