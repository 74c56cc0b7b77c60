/*
 * Stores exams and reads them back through ExamRowMapper. setExam writes a row keyed by exam_id,
 * getExams lists all rows by id, and deleteExam removes one.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.Exam;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * The exams one of whose subjects was downloaded; every row reads back with isDownload 1.
 */
public class ExamTable extends UniDbTable {
    private static final String tableName = "exam";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "exam_id INTEGER PRIMARY KEY, "
            + "exam_name TEXT, "
            + "is_download INTEGER)";
    private static final int tableVersion = 1;

    public ExamTable() {
        super(tableName, createTableSql, tableVersion);
    }

    public List<Exam> getExams() {
        return query("SELECT * FROM " + tableName + " ORDER BY exam_id", new ExamRowMapper());
    }

    public void setExam(Exam exam) {
        // REPLACE deletes any row with the same exam_id and inserts a new one, so saving an exam
        // twice keeps a single row. is_download is written as the literal 1, whatever the Exam
        // object holds.
        update("REPLACE INTO " + tableName + " (exam_id,exam_name,is_download) VALUES (?,?,1)",
                new Object[] { exam.getExam_id(), exam.getExam_name() });
    }

    public void deleteExam(int id) {
        update("DELETE FROM " + tableName + " WHERE exam_id = ?", new Object[] { id });
    }

    /**
     * The mapper copies the three columns by name, so it fits any query that selects them.
     */
    public static class ExamRowMapper implements RowMapper<Exam> {
        @Override
        public Exam mapRow(Cursor cursor) {
            Exam exam = new Exam();
            exam.setExam_id(CursorUtil.getIntByColumnName(cursor, "exam_id"));
            exam.setExam_name(CursorUtil.getStringByColumnName(cursor, "exam_name"));
            exam.setIsDownload(CursorUtil.getIntByColumnName(cursor, "is_download"));
            return exam;
        }
    }
}
