/*
 * Stores one exam date value per subject, which setExamTime writes and getExamTime reads back,
 * with 0 returned when the lookup fails.
 */
package com.lannelix.fashuobao.storage;

import com.lannelix.android.common.storage.LongRowMapper;

public class SubjectCountDownTable extends UniDbTable {

    private static final String tableName = "subject_countdown";
    private static final int tableVersion = 1;
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + tableName
                        + " ( subject_id INTEGER PRIMARY KEY, exam_time INTEGER NOT NULL)";

    public SubjectCountDownTable() {
        super(tableName, CREATE_TABLE, tableVersion);
    }
    
    public long getExamTime(int subjectid) {
        long result = 0;
        String query = "SELECT exam_time FROM "
                + tableName + " WHERE subject_id = "
                + subjectid;
        try {
            // The Long result is unboxed inside the try, so a thrown error or a null result both
            // leave result at 0.
            result = queryForObject(query, new LongRowMapper());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public void setExamTime(int subjectid, long examtime) {
        // REPLACE on the subject_id primary key keeps exactly one exam time per subject.
        update("REPLACE INTO " + tableName + " (subject_id,exam_time) VALUES"
                + " (?,?)",
                new Object[] { subjectid , examtime});
    }

}
