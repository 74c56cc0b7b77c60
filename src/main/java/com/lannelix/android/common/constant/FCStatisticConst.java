package com.lannelix.android.common.constant;

/**
 * Marker for the app's statistic event constants.
 */
public interface FCStatisticConst {
}
