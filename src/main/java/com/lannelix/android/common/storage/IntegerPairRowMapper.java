/*
 * RowMapper that reads by column position, so the query must select the two integer columns first
 * and in order.
 */
package com.lannelix.android.common.storage;

import android.database.Cursor;
import android.util.Pair;

/**
 * Reads columns 0 and 1 of the current row as a pair.
 */
public class IntegerPairRowMapper implements RowMapper<Pair<Integer, Integer>> {
    @Override
    public Pair<Integer, Integer> mapRow(Cursor cursor) {
        return new Pair<Integer, Integer>(cursor.getInt(0), cursor.getInt(1));
    }
}
