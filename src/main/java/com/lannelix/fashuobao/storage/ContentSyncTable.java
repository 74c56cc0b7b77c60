/*
 * Keeps one content version per subject in an SQLite table keyed by subject_id, using UniDbTable's
 * query and update helpers. addDataVersion inserts or overwrites a row, while updateContentVersion
 * only changes an existing one.
 */
package com.lannelix.fashuobao.storage;

import com.lannelix.android.common.storage.IntegerRowMapper;

/**
 * The content version of each downloaded subject, as the zip's content_config.json and later
 * content changes give it.
 */
public class ContentSyncTable extends UniDbTable {
    private static final String tableName = "content_sync";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "subject_id INTEGER PRIMARY KEY, "
            + "content_version INTEGER NOT NULL)";
    private static final int tableVersion = 1;

    public ContentSyncTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * 0 when the subject has no version stored.
     */
    public int getContentVersion(int subjectId) {
        Integer version = queryForObject("SELECT content_version FROM " + tableName
                + " WHERE subject_id = ?", new IntegerRowMapper(), new Object[] { subjectId });
        // A null result becomes 0, so a stored 0 and a missing row read the same.
        return version == null ? 0 : version;
    }

    /**
     * Sets the version a fresh download brings, replacing any older one.
     */
    public void addDataVersion(int subjectId, int contentVersion) {
        // REPLACE removes any row with the same subject_id before inserting, so each subject has
        // at most one row.
        update("REPLACE INTO " + tableName + " (subject_id,content_version) VALUES (?,?)",
                new Object[] { subjectId, contentVersion });
    }

    public void updateContentVersion(int subjectId, int contentVersion) {
        // Does nothing for a subject without a row; addDataVersion is what creates one.
        update("UPDATE " + tableName + " SET content_version = ? WHERE subject_id = ?",
                new Object[] { contentVersion, subjectId });
    }
}
