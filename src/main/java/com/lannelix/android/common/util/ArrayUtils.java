/*
 * Null-tolerant array checks: a null array counts as empty and contains no value.
 */
package com.lannelix.android.common.util;

public class ArrayUtils {
    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean contains(int[] a, int v) {
        if (a != null) {
            for (int each : a) {
                if (each == v) {
                    return true;
                }
            }
        }
        return false;
    }
}
