package com.lannelix.android.common.storage;

import android.database.Cursor;

/**
 * Reads the first column of the current row as a long, or 0 for a null cursor.
 */
public class LongRowMapper implements RowMapper<Long>
{
	@Override
	public Long mapRow(Cursor cursor)
	{
		if (cursor != null)
		{
			return cursor.getLong(0);
		}
		return 0L;
	}
}
