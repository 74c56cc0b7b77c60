/*
 * Maps only the current row; the caller moves the cursor between calls.
 */
package com.lannelix.android.common.storage;

import android.database.Cursor;

/**
 * Maps the cursor's current row to one value.
 */
public interface RowMapper<T> {
    T mapRow(Cursor cursor);
}
