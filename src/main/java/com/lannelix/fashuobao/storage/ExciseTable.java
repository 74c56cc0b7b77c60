/*
 * Stores practice exercises and tells completed from uncompleted ones by a correlated lookup in
 * user_report. Writes go through columnValues, which builds twelve values in the order of the
 * INSERT and UPDATE column lists. Reads go through ExerciseRowMapper, which turns the JSON columns
 * back into arrays and the answer map. createExercise hands back the new id, which the later
 * updates and lookups use as excise_id. Queries that pick the newest exercise sort by excise_id
 * descending, since AUTOINCREMENT ids only grow.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Exercises, one row each; the arrays and the answer map are stored as JSON. An exercise counts
 * as completed once user_report holds a report for it. The lookups by unit take the exercise
 * type second, as their callers pass it (0 keypoints of a unit, 1 subject brush, 2 unit
 * exercise ...). mode and current_position are the columns DbProxy's upgrade adds.
 */
public class ExciseTable extends UniDbTable {
    private static final String tableName = "excise";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "excise_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "excise_type INTEGER, "
            + "type INTEGER, "
            + "unit_id INTEGER, "
            + "subject_id INTEGER, "
            + "user_id INTEGER, "
            + "create_time INTEGER, "
            + "cost_time INTEGER, "
            + "question_ids TEXT, "
            + "keypoint_ids TEXT, "
            + "question_types TEXT, "
            + "user_answers TEXT, "
            + "mode INT, "
            + "current_position INT, "
            + "question_scores TEXT)";
    private static final int tableVersion = 1;
    /**
     * The subquery refers to the outer table as e, so every query that appends it must alias
     * excise as e. getUnCompletedExercise and both getHistoryExercise overloads do this.
     */
    private static final String COMPLETED = "EXISTS (SELECT 1 FROM user_report r WHERE r.exercise_id = e.excise_id)";

    public ExciseTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Returns the new exercise's id.
     */
    public int createExercise(Exercise exercise) {
        // mode and current_position are not in the column list and have no DEFAULT, so a new row
        // leaves them NULL.
        update("INSERT INTO " + tableName + " (excise_type,type,unit_id,subject_id,user_id,"
                        + "create_time,cost_time,question_ids,keypoint_ids,question_types,user_answers,"
                        + "question_scores) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
                columnValues(exercise).toArray());
        // excise_id is an INTEGER PRIMARY KEY and so is the rowid. Reading last_insert_rowid right
        // after the insert therefore gives the new exercise's excise_id.
        return queryForObject("SELECT last_insert_rowid()", new IntegerRowMapper());
    }

    /**
     * Saves the answers only.
     */
    public void updateExerciseAnswer(Exercise exercise) {
        // Every other column, cost_time included, keeps its stored value.
        update("UPDATE " + tableName + " SET user_answers = ? WHERE excise_id = ?",
                new Object[] { JsonMapper.toJson(exercise.getUserAnswers()), exercise.getExciseId() });
    }

    public void updateExercise(Exercise exercise) {
        List<Object> values = columnValues(exercise);
        // The id is appended last because it binds the WHERE placeholder. That placeholder follows
        // the twelve SET placeholders, which are in the same order as columnValues.
        values.add(exercise.getExciseId());
        update("UPDATE " + tableName + " SET excise_type = ?, type = ?, unit_id = ?, subject_id = ?,"
                        + " user_id = ?, create_time = ?, cost_time = ?, question_ids = ?, keypoint_ids = ?,"
                        + " question_types = ?, user_answers = ?, question_scores = ? WHERE excise_id = ?",
                values.toArray());
    }

    /**
     * The values createExercise and updateExercise write, in their column order.
     */
    private static List<Object> columnValues(Exercise exercise) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to let
        // updateExercise add the id without an UnsupportedOperationException. The four arrays and
        // the answer map go in as JSON text.
        return new ArrayList<Object>(Arrays.asList(exercise.getExciseType(),
                exercise.getType(),
                exercise.getUnitId(),
                exercise.getSubjectId(),
                exercise.getUserId(),
                exercise.getCreateTime(),
                exercise.getCostTime(),
                JsonMapper.toJson(exercise.getQuestionIds()),
                JsonMapper.toJson(exercise.getKeypointIds()),
                JsonMapper.toJson(exercise.getQuestionTypes()),
                JsonMapper.toJson(exercise.getUserAnswers()),
                JsonMapper.toJson(exercise.getQuestionScores())));
    }

    /**
     * The user's newest exercise of the unit and type without a report; null when none.
     */
    public Exercise getUnCompletedExercise(int unitId, int exciseType, int userId) {
        // NOT EXISTS keeps only rows with no user_report row. LIMIT 1 after the descending sort
        // then picks the highest, and so newest, id.
        return queryForObject("SELECT * FROM " + tableName + " e WHERE unit_id = ? AND excise_type = ?"
                        + " AND user_id = ? AND NOT " + COMPLETED + " ORDER BY excise_id DESC LIMIT 1",
                new ExerciseRowMapper(), new Object[] { unitId, exciseType, userId });
    }

    public Exercise getExercise(int exerciseId) {
        return queryForObject("SELECT * FROM " + tableName + " WHERE excise_id = ?",
                new ExerciseRowMapper(), new Object[] { exerciseId });
    }

    /**
     * The user's newest exercise of the unit, completed or not.
     */
    public Exercise getLastExercise(int unitId, int userId) {
        // Unlike getUnCompletedExercise, excise_type is not filtered, so the newest exercise of
        // any type is returned.
        return queryForObject("SELECT * FROM " + tableName + " WHERE unit_id = ? AND user_id = ?"
                        + " ORDER BY excise_id DESC LIMIT 1",
                new ExerciseRowMapper(), new Object[] { unitId, userId });
    }

    /**
     * The user's newest completed exercise of the unit in the subject.
     */
    public Exercise getHistoryExercise(int id, int userId, int subjectId) {
        // id is matched against unit_id.
        return queryForObject("SELECT * FROM " + tableName + " e WHERE unit_id = ? AND user_id = ?"
                        + " AND subject_id = ? AND " + COMPLETED + " ORDER BY excise_id DESC LIMIT 1",
                new ExerciseRowMapper(), new Object[] { id, userId, subjectId });
    }

    /**
     * The user's newest completed exercise of the unit.
     */
    public Exercise getHistoryExercise(int id, int userId) {
        return queryForObject("SELECT * FROM " + tableName + " e WHERE unit_id = ? AND user_id = ?"
                        + " AND " + COMPLETED + " ORDER BY excise_id DESC LIMIT 1",
                new ExerciseRowMapper(), new Object[] { id, userId });
    }

    public int getExerciseCount(int subjectId, int userId) {
        // Counts every exercise of the subject for the user, with or without a report.
        return queryForObject("SELECT COUNT(*) FROM " + tableName + " WHERE subject_id = ? AND user_id = ?",
                new IntegerRowMapper(), new Object[] { subjectId, userId });
    }

    /**
     * The user's exercises of the unit and type, oldest first.
     */
    public List<Exercise> getListExercise(int unitId, int exciseType, int userId) {
        // Ascending excise_id puts the oldest first; completed and uncompleted rows both appear.
        return query("SELECT * FROM " + tableName + " WHERE unit_id = ? AND excise_type = ? AND user_id = ?"
                        + " ORDER BY excise_id",
                new ExerciseRowMapper(), new Object[] { unitId, exciseType, userId });
    }

    public void deleteExercises(int subjectId, int userId) {
        update("DELETE FROM " + tableName + " WHERE subject_id = ? AND user_id = ?",
                new Object[] { subjectId, userId });
    }

    public void deleteExerciseById(int exciseId, int userId) {
        // The user_id condition means nothing is deleted when the id belongs to another user.
        update("DELETE FROM " + tableName + " WHERE excise_id = ? AND user_id = ?",
                new Object[] { exciseId, userId });
    }

    public static class ExerciseRowMapper implements RowMapper<Exercise> {
        @Override
        public Exercise mapRow(Cursor cursor) {
            // mode and current_position are not read, so the mapped Exercise does not carry them.
            // create_time is the only column read as a long.
            Exercise exercise = new Exercise();
            exercise.setExciseId(CursorUtil.getIntByColumnName(cursor, "excise_id"));
            exercise.setExciseType(CursorUtil.getIntByColumnName(cursor, "excise_type"));
            exercise.setType(CursorUtil.getIntByColumnName(cursor, "type"));
            exercise.setUnitId(CursorUtil.getIntByColumnName(cursor, "unit_id"));
            exercise.setSubjectId(CursorUtil.getIntByColumnName(cursor, "subject_id"));
            exercise.setUserId(CursorUtil.getIntByColumnName(cursor, "user_id"));
            exercise.setCreateTime(CursorUtil.getLongByColumnName(cursor, "create_time"));
            exercise.setCostTime(CursorUtil.getIntByColumnName(cursor, "cost_time"));
            // question_ids, keypoint_ids and question_types hold int arrays and question_scores
            // holds a float array, the shapes columnValues wrote.
            exercise.setQuestionIds(JsonMapper.readValue(
                    CursorUtil.getStringByColumnName(cursor, "question_ids"), int[].class));
            exercise.setKeypointIds(JsonMapper.readValue(
                    CursorUtil.getStringByColumnName(cursor, "keypoint_ids"), int[].class));
            exercise.setQuestionTypes(JsonMapper.readValue(
                    CursorUtil.getStringByColumnName(cursor, "question_types"), int[].class));
            exercise.setQuestionScores(JsonMapper.readValue(
                    CursorUtil.getStringByColumnName(cursor, "question_scores"), float[].class));
            // The TypeToken keeps the Integer key and UserAnswer value types, which Java erases at
            // runtime. Without it, the JSON object would not come back as a typed map.
            Map<Integer, UserAnswer> userAnswers = JsonMapper.jsonToMap(
                    CursorUtil.getStringByColumnName(cursor, "user_answers"),
                    new TypeToken<Map<Integer, UserAnswer>>() {
                    });
            exercise.setUserAnswers(userAnswers);
            return exercise;
        }
    }
}
