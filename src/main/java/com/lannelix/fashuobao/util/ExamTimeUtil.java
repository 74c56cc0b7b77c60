/*
 * Counts calendar days until an exam, measured from today's midnight in the fixed GMT+8 zone.
 */
package com.lannelix.fashuobao.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Exam times are stored in seconds, at midnight (GMT+8) of the exam day.
 */
public class ExamTimeUtil {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Whole days from today to the exam day: 0 on the exam day, negative once it has passed.
     */
    public static int getDay(long examTime) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Seconds become milliseconds, and floor rounds down, so an exam 1.5 days ahead gives 1
        // and one half a day past gives -1.
        return (int) Math.floor((examTime * 1000 - c.getTimeInMillis()) / (double) DAY_MILLIS);
    }
}
