/*
 * Saves and loads exercise reports keyed only by exercise_id. Saving turns the answer-report array
 * into JSON text and stores the scores beside it. Loading maps the row back and parses the JSON
 * into AnswerReport objects. Reports are removed in bulk for one subject and user.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.question.AnswerReport;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

/**
 * Exercise reports, one per exercise; a report marks its exercise completed. The per-question
 * results are stored as JSON.
 */
public class UserReportTable extends UniDbTable {
    private static final String tableName = "user_report";
    /**
     * exercise_id alone is the primary key, so a second user's report for the same exercise
     * replaces the first user's row. user_id is stored but is not part of the key.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "exercise_id INTEGER PRIMARY KEY, "
            + "user_id INTEGER, "
            + "subject_id INTEGER, "
            + "correct_rate REAL, "
            + "correct_count INTEGER, "
            + "wrong INTEGER, "
            + "answer_report TEXT, "
            + "total_score INT)";
    private static final int tableVersion = 1;

    public UserReportTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Saving a report for the same exercise again replaces it.
     */
    public void saveExerciseReport(ExerciseReport report, int userId) {
        update("REPLACE INTO " + tableName + " (exercise_id,user_id,subject_id,correct_rate,"
                        + "correct_count,wrong,answer_report,total_score) VALUES (?,?,?,?,?,?,?,?)",
                new Object[] { report.getExerciseId(),
                               userId,
                               report.getSubjectId(),
                               report.getCorrectRate(),
                               report.getCorrectCount(),
                               report.getWrong(),
                               JsonMapper.arrayToJson(report.getAnswerReport()),
                               report.getTotalScore() });
    }

    /**
     * null when the exercise has no report.
     */
    public ExerciseReport getExerciseReport(int exerciseId) {
        // The lookup does not filter on user_id, and the mapper does not read it back.
        return queryForObject("SELECT * FROM " + tableName + " WHERE exercise_id = ?",
                new RowMapper<ExerciseReport>() {
                    @Override
                    public ExerciseReport mapRow(Cursor cursor) {
                        ExerciseReport report = new ExerciseReport();
                        report.setExerciseId(CursorUtil.getIntByColumnName(cursor, "exercise_id"));
                        report.setSubjectId(CursorUtil.getIntByColumnName(cursor, "subject_id"));
                        report.setCorrectRate(CursorUtil.getDoubleByColumnName(cursor, "correct_rate"));
                        report.setCorrectCount(CursorUtil.getIntByColumnName(cursor, "correct_count"));
                        report.setWrong(CursorUtil.getIntByColumnName(cursor, "wrong"));
                        // Reverses the arrayToJson of saveExerciseReport. A NULL column reaches
                        // the parser as a null string through CursorUtil.
                        report.setAnswerReport(JsonMapper.jsonToArray(
                                CursorUtil.getStringByColumnName(cursor, "answer_report"),
                                AnswerReport[].class));
                        // total_score is read through the double getter and narrowed to float
                        // before it is set.
                        report.setTotalScore((float) CursorUtil.getDoubleByColumnName(cursor, "total_score"));
                        return report;
                    }
                }, new Object[] { exerciseId });
    }

    public void deleteExerciseReports(int subjectId, int userId) {
        // Only rows carrying both ids are removed, so other users' reports for the same subject
        // stay.
        update("DELETE FROM " + tableName + " WHERE subject_id = ? AND user_id = ?",
                new Object[] { subjectId, userId });
    }
}
