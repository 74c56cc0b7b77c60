package com.lannelix.android.common.json;

/**
 * Marker for JSON data objects that carry an id.
 */
public interface IdJson {
}
