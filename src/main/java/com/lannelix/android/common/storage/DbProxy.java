/*
 * A SQLite helper for one fixed database file whose subclasses supply the create statements and
 * table names. onCreate runs every create statement, onUpgrade alters and adds tables in place,
 * and the query helpers turn cursor rows into objects through a RowMapper while logging and
 * swallowing failures.
 */
package com.lannelix.android.common.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lannelix.android.common.util.ArrayUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class DbProxy extends SQLiteOpenHelper
{
	public static final String DB_NAME = "kaozhengbao";
	public static final int DB_VERSION = 6;

	protected DbProxy(int dbVersion)
	{
		super(UniApplication.getInstance(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createAllTables(db);
	}

	private void createAllTables(SQLiteDatabase db)
	{
		FCLog.d(this, "create all table");
		// Statements run in the order the subclass returns them, so tables that others depend on
		// should come first.
		for (String each : getAllCreateTableStatement())
		{
			FCLog.d(this, each);
			db.execSQL(each);
		}
	}

	protected abstract String[] getAllCreateTableStatement();

	private void dropAllTables(SQLiteDatabase db)
	{
		FCLog.d(this, "drop all table");
		for (String each : getAllTableName())
		{
			String sql = "DROP TABLE IF EXISTS" + each;
			FCLog.d(this, sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		System.out.println("oldVersion:" + oldVersion + "  new :" + newVersion);
		try
		{
			// Each ALTER in upgradeLegacyTables runs in turn; the first one that throws stops the
			// rest of that method, and the catch lets the steps below still run.
			upgradeLegacyTables(db);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// IF NOT EXISTS keeps this step harmless when the table is already there.
		String sql = "CREATE TABLE IF NOT EXISTS subject_countdown ( "
				+ "subject_id INTEGER PRIMARY KEY, "
				+ "exam_time INTEGER NOT NULL)";
		db.execSQL(sql);

		// 错题重做表
		sql = "CREATE TABLE IF NOT EXISTS wrong_question_redo ( "
				+ "\tquestion_id INTEGER PRIMARY KEY NOT NULL,"
				+ "\tuser_id INTEGER NOT NULL,"
				+ "\tredo_time INTEGER NOT NULL, "
				+ " right_count INTEGER NOT NULL )";
		db.execSQL(sql);

		// 扩充，对应user_wrong_question 加了一个add_time字段
		try
		{
			sql = "ALTER TABLE user_collect_question ADD add_time INTEGER NOT NULL";
			FCLog.d(this, sql);
			// If this ALTER throws, for instance because the column exists, the next one is
			// skipped as well.
			db.execSQL("ALTER TABLE user_collect_question ADD add_time INTEGER");
			db.execSQL("ALTER TABLE user_wrong_question ADD add_time INTEGER");
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	protected abstract String[] getAllTableName();

	private void upgradeLegacyTables(SQLiteDatabase db)
	{
		String sql = "ALTER TABLE excise ADD mode INT";
		FCLog.d(this, "onUpgrade: ALTER TABLE excise ADD type INT, current_position INT");
		db.execSQL(sql);
		db.execSQL("ALTER TABLE excise ADD current_position INT");
		db.execSQL("ALTER TABLE excise ADD question_scores TEXT");

		db.execSQL("ALTER TABLE paper ADD paper_name TEXT");
		db.execSQL("ALTER TABLE paper ADD paper_questions TEXT");
		db.execSQL("ALTER TABLE paper ADD sort INT");

		db.execSQL("ALTER TABLE user_report ADD total_score INT");
		db.execSQL("ALTER TABLE subject ADD is_paper_enable INT");
		db.execSQL("ALTER TABLE offlineQuestion ADD is_charge INT");

		sql = "CREATE TABLE IF NOT EXISTS user_purchase "
				+ "(  "
				+ "user_id INTEGER NOT NULL,  "
				+ "subject_id INTEGER NOT NULL,  "
				+ "category_id INTEGER DEFAULT -1 , "
				+ "PRIMARY KEY(subject_id,user_id,category_id))";
		db.execSQL(sql);
	}

	private void upgradeSubjectTable(SQLiteDatabase db)
	{
		String sql = "ALTER TABLE subject ADD pack_create_time TIMESTAMP, need_update INT";
		Log.d("onUpgrade：", sql);
	}

	/**
	 * Maps every row in cursor order into the list; on any failure the error is logged and the
	 * rows mapped so far are returned, so callers get an empty list rather than null when nothing
	 * matched.
	 */
	public <T> List<T> query(String sql, RowMapper<T> rowMapper,
			Object[] values)
	{
		List<T> rows = new ArrayList<T>();

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, convertArgs(values));
			while (cursor.moveToNext())
			{
				rows.add(rowMapper.mapRow(cursor));
			}
		} catch (Exception e)
		{
			FCLog.e(this, "Fail to query row", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return rows;
	}

	/**
	 * Maps only the first row; returns null when there are no rows or when the query or mapping
	 * fails.
	 */
	public <T> T queryForObject(String sql, RowMapper<T> rowMapper,
			Object[] values)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(sql, convertArgs(values));
			if (cursor.moveToFirst())
			{
				try
				{
					return rowMapper.mapRow(cursor);
				} catch (Exception e)
				{
					FCLog.e(this, "Fail to map row", e);
				}
			}
		} catch (Exception e)
		{
			FCLog.e(this, "Fail to query row", e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Runs on the writable database and, unlike the query helpers, lets SQL errors reach the
	 * caller.
	 */
	public void update(String sql, Object[] values)
	{
		getWritableDatabase().execSQL(sql, values);
	}

	/**
	 * Turns each value into its String.valueOf text, so 42 becomes "42" and a null element becomes
	 * "null"; when ArrayUtils.isEmpty reports the array empty, null is returned and rawQuery binds
	 * no arguments.
	 */
	private String[] convertArgs(Object[] values)
	{
		String[] args = null;
		if (!ArrayUtils.isEmpty(values))
		{
			args = new String[values.length];
			for (int i = 0; i < args.length; i++)
			{
				args[i] = String.valueOf(values[i]);
			}
		}
		return args;
	}

	public void clearAllTable()
	{
		for (String each : getAllTableName())
		{
			clearTable(each);
		}
	}

	/**
	 * Deletes every row but keeps the table and its schema.
	 */
	public void clearTable(String tableName)
	{
		String sql = "DELETE FROM " + tableName;
		update(sql, new Object[] {});
	}
}
