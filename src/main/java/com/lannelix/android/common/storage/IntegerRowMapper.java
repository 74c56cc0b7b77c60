package com.lannelix.android.common.storage;

import android.database.Cursor;

/**
 * Reads the first column of the current row as an int, or 0 for a null cursor.
 */
public class IntegerRowMapper implements RowMapper<Integer>
{
	@Override
	public Integer mapRow(Cursor cursor)
	{
		if (cursor != null)
		{
			return cursor.getInt(0);
		}
		return 0;
	}
}
