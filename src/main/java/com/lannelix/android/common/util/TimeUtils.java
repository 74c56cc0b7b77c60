/*
 * Formats second counts as a clock and millisecond timestamps with a caller-supplied pattern.
 */
package com.lannelix.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatDurationForQuestionBar(int seconds) {
        int h = seconds / 3600;
        // Groups as (seconds % 3600) / 60, the minutes left after whole hours: 3725 gives 125 / 60
        // = 2.
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String dateFormat(long timeMillis, String pattern) {
        // A new formatter on each call, so no formatter is shared between threads. It uses the
        // default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
