/*
 * Tracks wrong answers per user. addWrongQuestion stores the answer as JSON with the current time.
 * Two lists read rows back through UserWrongQuestionRowMapper, which reuses
 * UserCollectQuestionTable.mapQuestion for the shared columns and then parses the answer.
 * getListWrongQuestionBySubjectId instead returns the questions themselves by joining
 * offlineQuestion.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * Questions each user answered wrong, one row per (question_id, user_id), with the answer given
 * as JSON. unit_id is the chapter id; add_time (ms) orders the lists, newest first.
 */
public class UserWrongQuestionTable extends UniDbTable {
    private static final String tableName = "user_wrong_question";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "question_id INTEGER NOT NULL, "
            + "user_id INTEGER NOT NULL, "
            + "subject_id INTEGER, "
            + "unit_id INTEGER, "
            + "kp_id INTEGER, "
            + "user_answer TEXT, "
            + "add_time INTEGER, "
            + "PRIMARY KEY (question_id, user_id))";
    private static final int tableVersion = 1;

    public UserWrongQuestionTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Answering a question wrong again replaces its row with the new answer and time.
     */
    public void addWrongQuestion(UserWrongQuestion wrongQuestion, int userId) {
        // REPLACE on the (question_id, user_id) key keeps one row per question, and the fresh
        // add_time puts that row first in the newest-first lists.
        update("REPLACE INTO " + tableName + " (question_id,user_id,subject_id,unit_id,kp_id,"
                        + "user_answer,add_time) VALUES (?,?,?,?,?,?,?)",
                new Object[] { wrongQuestion.getQuestionId(),
                               userId,
                               wrongQuestion.getSubjectId(),
                               wrongQuestion.getUnitId(),
                               wrongQuestion.getKpId(),
                               JsonMapper.toJson(wrongQuestion.getUserAnswer()),
                               System.currentTimeMillis() });
    }

    public void deleteWrongQuestion(int questionId, int userId) {
        // Removes only this user's row; other users' rows for the question stay.
        update("DELETE FROM " + tableName + " WHERE question_id = ? AND user_id = ?",
                new Object[] { questionId, userId });
    }

    /**
     * The questions of the user's newest wrong answers in the subject, at most limit of them.
     */
    public List<OfflineQuestion> getListWrongQuestionBySubjectId(int subjectId, int userId, int limit) {
        // The inner join on topic_id drops wrong answers whose question is not in offlineQuestion,
        // so fewer than limit rows can come back even when the user has more. The selected columns
        // are the question's, mapped by OfflineQuestionTable's mapper.
        return query("SELECT q.* FROM " + tableName + " w JOIN offlineQuestion q"
                        + " ON q.topic_id = w.question_id WHERE w.subject_id = ? AND w.user_id = ?"
                        + " ORDER BY w.add_time DESC LIMIT ?",
                new OfflineQuestionTable.OfflineQuestionMapper(),
                new Object[] { subjectId, userId, limit });
    }

    public List<UserWrongQuestion> getListWrongQuestionBySubjectIdAndUnitIdAndKpId(int subjectId,
            int unitId, int kpId, int userId) {
        // All four ids must match, so a wrong answer stored with a different chapter or keypoint
        // id is not returned.
        return query("SELECT * FROM " + tableName + " WHERE subject_id = ? AND unit_id = ?"
                        + " AND kp_id = ? AND user_id = ? ORDER BY add_time DESC",
                new UserWrongQuestionRowMapper(), new Object[] { subjectId, unitId, kpId, userId });
    }

    public List<UserWrongQuestion> getListUserWrongQuestion(int subjectId, int userId) {
        return query("SELECT * FROM " + tableName + " WHERE subject_id = ? AND user_id = ?"
                        + " ORDER BY add_time DESC",
                new UserWrongQuestionRowMapper(), new Object[] { subjectId, userId });
    }

    public static class UserWrongQuestionRowMapper implements RowMapper<UserWrongQuestion> {
        @Override
        public UserWrongQuestion mapRow(Cursor cursor) {
            // Reads question_id, subject_id, unit_id and kp_id through the shared mapper and keeps
            // the UserWrongQuestion it returns.
            UserWrongQuestion wrongQuestion = UserCollectQuestionTable.mapQuestion(new UserWrongQuestion(), cursor);
            // Reverses the toJson of addWrongQuestion. A NULL user_answer reaches the parser as a
            // null string.
            wrongQuestion.setUserAnswer(JsonMapper.readValue(
                    CursorUtil.getStringByColumnName(cursor, "user_answer"), UserAnswer.class));
            return wrongQuestion;
        }
    }
}
