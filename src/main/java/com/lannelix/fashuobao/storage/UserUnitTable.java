/*
 * Stores where each user stands in each subject, and clears that position when the keypoint it
 * points at goes away. Writes replace the whole row, so both the unit id and the keypoint id must
 * be set on the UserUnit.
 */
package com.lannelix.fashuobao.storage;

import com.lannelix.fashuobao.data.UserUnit;

/**
 * Each user's current study position in a subject: one row per (user_id, subject_id).
 */
public class UserUnitTable extends UniDbTable {
    private static final String tableName = "user_unit";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "user_id INTEGER NOT NULL, "
            + "subject_id INTEGER NOT NULL, "
            + "current_unit_id INTEGER, "
            + "current_kp_id INTEGER, "
            + "PRIMARY KEY (user_id, subject_id))";
    private static final int tableVersion = 1;

    public UserUnitTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Replaces the user's position in the subject.
     */
    public void addUserUnitTable(UserUnit userUnit) {
        update("REPLACE INTO " + tableName + " (user_id,subject_id,current_unit_id,current_kp_id)"
                        + " VALUES (?,?,?,?)",
                new Object[] { userUnit.getUserId(), userUnit.getSubjectId(),
                               userUnit.getCurrentUnitId(), userUnit.getCurrentKpId() });
    }

    /**
     * Drops the user's position if it points at the keypoint.
     */
    public void deleteUserUnitTable(int kpId, int userId) {
        // subject_id is not in the WHERE clause, so this matches across all of the user's
        // subjects: a position in any subject holding that keypoint id is removed.
        update("DELETE FROM " + tableName + " WHERE current_kp_id = ? AND user_id = ?",
                new Object[] { kpId, userId });
    }
}
