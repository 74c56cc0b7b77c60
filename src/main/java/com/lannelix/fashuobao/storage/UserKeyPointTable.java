/*
 * Records each user's grasp state, flag and read count per keypoint. Reads by subject join the
 * keyPoint table, since this table has no subject column. Single rows are read, inserted, updated
 * and deleted by the (kp_id, user_id) key. The row mapper fills the four state columns and leaves
 * the user id unset.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.storage.utils.CursorUtil;

import java.util.List;

/**
 * Each user's state of each keypoint, one row per (kp_id, user_id). A keypoint's subject is
 * found through the keyPoint table.
 */
public class UserKeyPointTable extends UniDbTable {
    private static final String tableName = "user_keypoint";
    /**
     * Any of is_grasp, flag or read_times left out of an insert defaults to 0.
     */
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "kp_id INTEGER NOT NULL, "
            + "user_id INTEGER NOT NULL, "
            + "is_grasp INTEGER DEFAULT 0, "
            + "flag INTEGER DEFAULT 0, "
            + "read_times INTEGER DEFAULT 0, "
            + "PRIMARY KEY (kp_id, user_id))";
    private static final int tableVersion = 1;

    public UserKeyPointTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * The user's rows for the keypoints of the subject.
     */
    public List<UserKeyPoint> getListUserKeypoint(int subjectId, int userId) {
        // The inner join drops rows whose kp_id has no keyPoint row. Keypoints the user has no row
        // for are not returned at all.
        return query("SELECT uk.* FROM " + tableName + " uk JOIN keyPoint k ON k.kp_id = uk.kp_id"
                        + " WHERE k.subject_id = ? AND uk.user_id = ?",
                new UserKeyPointRowMapper(), new Object[] { subjectId, userId });
    }

    /**
     * null when the user has no row for the keypoint.
     */
    public UserKeyPoint getUserKeypoint(int userId, int kpId) {
        // Takes userId before kpId, the reverse of the parameter order in the other methods.
        return queryForObject("SELECT * FROM " + tableName + " WHERE user_id = ? AND kp_id = ?",
                new UserKeyPointRowMapper(), new Object[] { userId, kpId });
    }

    public void addUserKeypoint(UserKeyPoint userKeyPoint, int userId) {
        // REPLACE writes all three state columns, so the object must carry the full state, not
        // only the field that changed.
        update("REPLACE INTO " + tableName + " (kp_id,user_id,is_grasp,flag,read_times)"
                        + " VALUES (?,?,?,?,?)",
                new Object[] { userKeyPoint.getKpId(), userId, userKeyPoint.getIsGrasp(),
                               userKeyPoint.getFlag(), userKeyPoint.getReadTimes() });
    }

    public void updateUserKeypoint(UserKeyPoint userKeyPoint, int userId) {
        // An UPDATE matches only an existing row: when the user has none, nothing is written.
        // addUserKeypoint is the call that creates the row.
        update("UPDATE " + tableName + " SET is_grasp = ?, flag = ?, read_times = ?"
                        + " WHERE kp_id = ? AND user_id = ?",
                new Object[] { userKeyPoint.getIsGrasp(), userKeyPoint.getFlag(),
                               userKeyPoint.getReadTimes(), userKeyPoint.getKpId(), userId });
    }

    /**
     * How many keypoints of the subject the user has grasped.
     */
    public int getGraspedKpCount(int subjectId, int userId) {
        // Only is_grasp equal to 1 counts. For example, rows with is_grasp 0, 1, 1 and 2 for the
        // subject give 2.
        return queryForObject("SELECT COUNT(*) FROM " + tableName + " uk JOIN keyPoint k"
                        + " ON k.kp_id = uk.kp_id WHERE k.subject_id = ? AND uk.user_id = ?"
                        + " AND uk.is_grasp = 1",
                new IntegerRowMapper(), new Object[] { subjectId, userId });
    }

    public void deleteUserKeypoint(int kpId, int userId) {
        update("DELETE FROM " + tableName + " WHERE kp_id = ? AND user_id = ?",
                new Object[] { kpId, userId });
    }

    public static class UserKeyPointRowMapper implements RowMapper<UserKeyPoint> {
        @Override
        public UserKeyPoint mapRow(Cursor cursor) {
            UserKeyPoint userKeyPoint = new UserKeyPoint();
            userKeyPoint.setKpId(CursorUtil.getIntByColumnName(cursor, "kp_id"));
            userKeyPoint.setIsGrasp(CursorUtil.getIntByColumnName(cursor, "is_grasp"));
            userKeyPoint.setFlag(CursorUtil.getIntByColumnName(cursor, "flag"));
            userKeyPoint.setReadTimes(CursorUtil.getIntByColumnName(cursor, "read_times"));
            return userKeyPoint;
        }
    }
}
