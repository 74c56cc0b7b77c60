/*
 * Keeps one sync-state row per subject and user. The getters each read a single column and turn a
 * missing row into 0. Each setter first makes sure the row exists with addRowIfMissing and then
 * updates only its own column, so setting the version never resets the synced flag, and the
 * reverse.
 */
package com.lannelix.fashuobao.storage;

import com.lannelix.android.common.storage.IntegerRowMapper;

/**
 * The user-data sync state of each (subject, user): the version of the data last synced, and
 * whether local changes have been uploaded (user_data_synced 1) or are pending (0).
 */
public class UserSubjectTable extends UniDbTable {
    private static final String tableName = "user_subject";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "subject_id INTEGER NOT NULL, "
            + "user_id INTEGER NOT NULL, "
            + "user_data_version INTEGER DEFAULT 0, "
            + "user_data_synced INTEGER DEFAULT 0, "
            + "PRIMARY KEY (subject_id, user_id))";
    private static final int tableVersion = 1;

    public UserSubjectTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * 0 when nothing was synced yet.
     */
    public int getUserDataVersion(int subjectId, int userId) {
        Integer version = queryForObject("SELECT user_data_version FROM " + tableName
                + " WHERE subject_id = ? AND user_id = ?", new IntegerRowMapper(),
                new Object[] { subjectId, userId });
        // A null here means no row matched, and it is reported as 0.
        return version == null ? 0 : version;
    }

    /**
     * 0, pending, when there is no row yet.
     */
    public int getUserDataSynced(int subjectId, int userId) {
        Integer synced = queryForObject("SELECT user_data_synced FROM " + tableName
                + " WHERE subject_id = ? AND user_id = ?", new IntegerRowMapper(),
                new Object[] { subjectId, userId });
        return synced == null ? 0 : synced;
    }

    public void updateUserDataVersion(int subjectId, int userId, int version) {
        // Without this step, the UPDATE below would match no row on first use and the version
        // would be lost.
        addRowIfMissing(subjectId, userId);
        update("UPDATE " + tableName + " SET user_data_version = ? WHERE subject_id = ? AND user_id = ?",
                new Object[] { version, subjectId, userId });
    }

    public void updateUserDataSynced(int subjectId, int userId, int status) {
        addRowIfMissing(subjectId, userId);
        update("UPDATE " + tableName + " SET user_data_synced = ? WHERE subject_id = ? AND user_id = ?",
                new Object[] { status, subjectId, userId });
    }

    private void addRowIfMissing(int subjectId, int userId) {
        // OR IGNORE leaves an existing row untouched, while a new row starts at version 0 and
        // synced 0 from the defaults. For example, updateUserDataSynced(2, 7, 1) on an empty table
        // leaves subject 2, user 7 at version 0, synced 1.
        update("INSERT OR IGNORE INTO " + tableName + " (subject_id,user_id) VALUES (?,?)",
                new Object[] { subjectId, userId });
    }
}
