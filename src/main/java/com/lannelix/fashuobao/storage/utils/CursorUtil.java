/*
 * Reads typed values from the cursor's current row by column name, with one fallback rule shared
 * by all four getters.
 */
package com.lannelix.fashuobao.storage.utils;

import android.database.Cursor;

/**
 * Reads a column by name. A column the row lacks, or a NULL such as an unmatched LEFT JOIN gives,
 * reads as 0 or null.
 */
public class CursorUtil {

    public static int getIntByColumnName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an absent column. The index test comes first, so isNull is
        // never given -1.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    public static long getLongByColumnName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    public static double getDoubleByColumnName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getDouble(index);
    }

    public static String getStringByColumnName(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}
