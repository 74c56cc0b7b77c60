/*
 * Millisecond-to-second conversion. Negative values truncate toward zero: -1500 gives -1.
 */
package com.lannelix.android.common.util;

public class UnitUtils {
    /**
     * Whole seconds in millis, truncated: 1999 gives 1.
     */
    public static int getSeconds(long millis) {
        return (int) (millis / 1000);
    }
}
