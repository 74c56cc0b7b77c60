/*
 * Keeps each user's collected questions. Adding writes a row marked collected with the current
 * time, removing deletes the row, and the list query returns one subject's collected rows.
 * mapQuestion holds the column reading that UserWrongQuestionTable's mapper also uses.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.question.UserCollectQuestion;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * Questions each user collected, one row per (question_id, user_id); OfflineQuestionTable joins
 * is_collected from here. unit_id is the chapter id; add_time (ms) orders the list, newest first.
 */
public class UserCollectQuestionTable extends UniDbTable {
    private static final String tableName = "user_collect_question";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "question_id INTEGER NOT NULL, "
            + "user_id INTEGER NOT NULL, "
            + "subject_id INTEGER, "
            + "unit_id INTEGER, "
            + "kp_id INTEGER, "
            + "is_collected INTEGER DEFAULT 1, "
            + "add_time INTEGER, "
            + "PRIMARY KEY (question_id, user_id))";
    private static final int tableVersion = 1;

    public UserCollectQuestionTable() {
        super(tableName, createTableSql, tableVersion);
    }

    public void addCollectQuestion(UserCollectQuestion collectQuestion, int userId) {
        // is_collected is written as the literal 1 and add_time as the current time. Collecting a
        // question again therefore replaces its row and moves it to the top of
        // getListCollectQuestion's newest-first order.
        update("REPLACE INTO " + tableName + " (question_id,user_id,subject_id,unit_id,kp_id,"
                        + "is_collected,add_time) VALUES (?,?,?,?,?,1,?)",
                new Object[] { collectQuestion.getQuestionId(),
                               userId,
                               collectQuestion.getSubjectId(),
                               collectQuestion.getUnitId(),
                               collectQuestion.getKpId(),
                               System.currentTimeMillis() });
    }

    public void deleteCollectQuestion(int questionId, int userId) {
        update("DELETE FROM " + tableName + " WHERE question_id = ? AND user_id = ?",
                new Object[] { questionId, userId });
    }

    public List<UserCollectQuestion> getListCollectQuestion(int subjectId, int userId) {
        // Rows whose is_collected is anything other than 1 are left out. Rows removed by
        // deleteCollectQuestion are gone from the table entirely.
        return query("SELECT * FROM " + tableName + " WHERE subject_id = ? AND user_id = ?"
                        + " AND is_collected = 1 ORDER BY add_time DESC",
                new UserCollectQuestionRowMapper(), new Object[] { subjectId, userId });
    }

    /**
     * Reads the columns both this table and user_wrong_question have.
     */
    static <T extends UserCollectQuestion> T mapQuestion(T question, Cursor cursor) {
        // Returns the same object it was given, typed as the caller's subclass, so
        // UserWrongQuestion's mapper can keep filling it. user_id, is_collected and add_time are
        // not read.
        question.setQuestionId(CursorUtil.getIntByColumnName(cursor, "question_id"));
        question.setSubjectId(CursorUtil.getIntByColumnName(cursor, "subject_id"));
        question.setUnitId(CursorUtil.getIntByColumnName(cursor, "unit_id"));
        question.setKpId(CursorUtil.getIntByColumnName(cursor, "kp_id"));
        return question;
    }

    /**
     * Mapper for getListCollectQuestion; it fills only the four shared columns.
     */
    public static class UserCollectQuestionRowMapper implements RowMapper<UserCollectQuestion> {
        @Override
        public UserCollectQuestion mapRow(Cursor cursor) {
            return mapQuestion(new UserCollectQuestion(), cursor);
        }
    }
}
