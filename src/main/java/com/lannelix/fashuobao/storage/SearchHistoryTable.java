/*
 * Records search keywords per user and subject and returns the ten most recent. The unique
 * constraint together with REPLACE means that searching for a keyword again moves it to the top
 * instead of adding a duplicate.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.HistorySearchItemData;

import java.util.List;

public class SearchHistoryTable extends UniDbTable {

    public static final int SEARCHHISTORY_TABLE_VERSION = 1;
    public static final String SEARCHHISTORY_TABLE_NAME = "searchhistory";
    /**
     * On a repeat of the same title, user and subject, ON CONFLICT REPLACE deletes the old row and
     * inserts a new one, which gets a fresh, higher sh_id.
     */
    public static final String SEARCHHISTORY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + SEARCHHISTORY_TABLE_NAME
            + " (sh_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sh_title varchar(255), "
            + "user_id INTEGER, "
            + "subject_id INTEGER, "
            + "UNIQUE (sh_title,user_id,subject_id) ON CONFLICT REPLACE )";
    
    
    public SearchHistoryTable() {
        super(SEARCHHISTORY_TABLE_NAME, SEARCHHISTORY_TABLE_CREATE, SEARCHHISTORY_TABLE_VERSION);
    }

    public void insetOneHistory(String kw, int userId, int subjectId) {
        // Because the replaced row gets a new, higher id, searching "abc" again brings it back to
        // the front of getSearchHistory.
        update("REPLACE INTO " + SEARCHHISTORY_TABLE_NAME + " (sh_title,user_id,subject_id) VALUES"
                + " (?,?,?)", new Object[] { kw, userId, subjectId });
    }
    
    public void cleanAllHistory(int userId, int subjectId) {
        update("DELETE FROM " + SEARCHHISTORY_TABLE_NAME + " WHERE user_id = " + userId 
                + " AND subject_id = " + subjectId);
    }
    
    public void deleteItem(int id, int userId, int subjectId) {
        // The id is also matched on user and subject, so only that user's entry in that subject
        // can be removed.
        update("DELETE FROM " + SEARCHHISTORY_TABLE_NAME + " WHERE sh_id = " + id
                + " AND user_id = " + userId + " AND subject_id = " + subjectId);
    }
    
    public List<HistorySearchItemData> getSearchHistory(int userId, int subjectId) {

        // AUTOINCREMENT ids grow with each insert, so sh_id DESC puts the newest entries first.
        // LIMIT 0, 10 skips no rows and keeps ten.
        return query("SELECT * FROM " + SEARCHHISTORY_TABLE_NAME + " WHERE user_id = "
                + userId + " " + "AND subject_id = " + subjectId
                + " ORDER BY sh_id DESC LIMIT 0, 10", new HistoryRowMapper());
    }
    
    public static class HistoryRowMapper implements RowMapper<HistorySearchItemData> {

        @Override
        public HistorySearchItemData mapRow(Cursor cursor) {
            HistorySearchItemData item = new HistorySearchItemData();
            // Column 0 is sh_id and column 1 is sh_title, following the create order.
            item.setId(cursor.getInt(0));
            item.setKeyword(cursor.getString(1));
            return item;
        }
    }
}
