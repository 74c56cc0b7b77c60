/*
 * Records purchases as bare keys and answers whether one exists. A purchase is identified by all
 * three ids, so buying two categories of one subject gives two rows.
 */
package com.lannelix.fashuobao.storage;

import com.lannelix.android.common.storage.IntegerRowMapper;

/**
 * What each user has bought: one row per (subject_id, user_id, category_id). The CREATE statement
 * is the one DbProxy's upgrade uses.
 */
public class UserPurchaseTable extends UniDbTable {
    private static final String tableName = "user_purchase";
    /**
     * category_id defaults to -1 when an insert leaves it out. Because it is part of the primary
     * key, it still takes part in uniqueness.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS user_purchase "
            + "(  "
            + "user_id INTEGER NOT NULL,  "
            + "subject_id INTEGER NOT NULL,  "
            + "category_id INTEGER DEFAULT -1 , "
            + "PRIMARY KEY(subject_id,user_id,category_id))";
    private static final int tableVersion = 1;

    public UserPurchaseTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Recording the same purchase twice keeps one row.
     */
    public void addPurChase(int userId, int subjectId, int categoryId) {
        update("REPLACE INTO " + tableName + " (user_id,subject_id,category_id) VALUES (?,?,?)",
                new Object[] { userId, subjectId, categoryId });
    }

    /**
     * 0 when the user has not bought the category of the subject, else 1.
     */
    public int getPurChase(int userId, int subjectId, int categoryId) {
        // The WHERE clause fixes all three primary-key columns, which is why the count can never
        // exceed one row.
        return queryForObject("SELECT COUNT(*) FROM " + tableName
                        + " WHERE user_id = ? AND subject_id = ? AND category_id = ?",
                new IntegerRowMapper(), new Object[] { userId, subjectId, categoryId });
    }
}
