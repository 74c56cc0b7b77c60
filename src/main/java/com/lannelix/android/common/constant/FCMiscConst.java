package com.lannelix.android.common.constant;

/**
 * Marker for the app's miscellaneous constants.
 */
public interface FCMiscConst {
}
