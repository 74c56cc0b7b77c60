/*
 * Gives each table thin wrappers that send SQL and bound values to the DbStore singleton, fetched
 * anew on each call, plus a write-transaction pair on its writable database. Subclasses pass their
 * name and CREATE statement to the constructor. They then call update, query and queryForObject
 * with positional arguments.
 */
package com.lannelix.fashuobao.storage;

import android.database.sqlite.SQLiteDatabase;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.datasource.DbStore;

import java.util.List;

/**
 * Base of the app's tables. A table only names itself and its CREATE statement; every statement
 * runs through the single DbStore database.
 */
public class UniDbTable {
    private final String tableName;
    private final String createTableSql;

    /**
     * tableVersion is not kept: the database has one version, DbProxy.DB_VERSION.
     */
    public UniDbTable(String tableName, String createTableSql, int tableVersion) {
        this.tableName = tableName;
        this.createTableSql = createTableSql;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateTableSql() {
        return createTableSql;
    }

    protected DbStore getDb() {
        return DbStore.getInstance();
    }

    protected void update(String sql) {
        // The no-argument form passes an empty array, whereas the query forms without values pass
        // null.
        getDb().update(sql, new Object[] {});
    }

    protected void update(String sql, Object[] values) {
        getDb().update(sql, values);
    }

    protected <T> List<T> query(String sql, RowMapper<T> rowMapper) {
        return getDb().query(sql, rowMapper, null);
    }

    protected <T> List<T> query(String sql, RowMapper<T> rowMapper, Object[] values) {
        return getDb().query(sql, rowMapper, values);
    }

    protected <T> T queryForObject(String sql, RowMapper<T> rowMapper) {
        return getDb().queryForObject(sql, rowMapper, null);
    }

    protected <T> T queryForObject(String sql, RowMapper<T> rowMapper, Object[] values) {
        return getDb().queryForObject(sql, rowMapper, values);
    }

    /**
     * The transaction belongs to the calling thread and covers every table, not only this one.
     */
    public void beginWriteTransaction() {
        // Each call must be matched by endWriteTransaction on the same thread. Android
        // transactions nest, and an inner end without success makes the outer transaction roll
        // back.
        getDb().getWritableDatabase().beginTransaction();
    }

    /**
     * true commits what was written since beginWriteTransaction, false rolls it back.
     */
    public void endWriteTransaction(boolean success) {
        SQLiteDatabase db = getDb().getWritableDatabase();
        if (success) {
            // setTransactionSuccessful must come before endTransaction, which then commits;
            // without it, endTransaction rolls back.
            db.setTransactionSuccessful();
        }
        db.endTransaction();
    }
}
