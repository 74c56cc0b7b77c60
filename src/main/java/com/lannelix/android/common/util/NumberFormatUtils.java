/*
 * Rounding helpers for float and double values, both going through BigDecimal built from the
 * value's decimal text.
 */
package com.lannelix.android.common.util;

import java.math.BigDecimal;

/**
 * Rounds half up to the given number of decimal places: format(66.666f, 1) gives 66.7f.
 */
public class NumberFormatUtils {
    public static float format(float v, int digits) {
        if (Float.isNaN(v) || Float.isInfinite(v)) {
            return v; // BigDecimal has neither
        }
        // Parsing Float.toString rounds the decimal the float prints as: 2.675f rounds to 2.68,
        // although its binary value lies just below 2.675.
        return new BigDecimal(Float.toString(v)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static double format(double v, int digits) {
        // v must be finite: BigDecimal cannot parse the text of NaN or infinity and throws
        // NumberFormatException.
        return new BigDecimal(Double.toString(v)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
