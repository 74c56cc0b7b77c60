package com.lannelix.android.common.util;

/**
 * Base of the app's URL helpers.
 */
public class UrlUtils {
}
