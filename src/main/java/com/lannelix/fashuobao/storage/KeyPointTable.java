/*
 * Reads and writes keypoints and joins them with the user's progress. SELECT_WITH_USER_DATA is the
 * shared base for the per-unit list, the flagged list and the next and previous lookups. Each of
 * these appends its WHERE clause and binds the user id twice before its own arguments. Every read
 * passes through mapKeyPoint, which decrypts kp_content, and KeypointWithUserDataRowMapper adds
 * the joined columns on top. Writes store kp_content exactly as given.
 */
package com.lannelix.fashuobao.storage;

import android.database.Cursor;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.report.KeypointWithSort;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.storage.utils.CursorUtil;
import com.lannelix.fashuobao.util.MCrypt;

import java.util.List;

/**
 * Keypoints of the downloaded subjects. kp_content is stored DES-encrypted as kp.json carries it
 * (OfflineQuestionTable joins it that way) and is decrypted when read here.
 */
public class KeyPointTable extends UniDbTable {
    private static final String tableName = "keyPoint";
    private static final String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "kp_id INTEGER PRIMARY KEY, "
            + "kp_content TEXT, "
            + "unit_id INTEGER, "
            + "subject_id INTEGER, "
            + "sort INTEGER, "
            + "degree INTEGER, "
            + "detail TEXT, "
            + "explain TEXT, "
            + "important TEXT)";
    private static final int tableVersion = 1;
    /**
     * Binds the user id twice. questionCount counts the keypoint's questions; studyHere is 1 for
     * the keypoint the user's position in the subject points at.
     */
    private static final String SELECT_WITH_USER_DATA = "SELECT k.*, uk.flag AS flag,"
            + " uk.is_grasp AS is_grasp, uk.read_times AS read_times,"
            + " (SELECT COUNT(*) FROM offlineQuestion q WHERE q.kp_id = k.kp_id) AS questionCount,"
            + " CASE WHEN uu.current_kp_id = k.kp_id THEN 1 ELSE 0 END AS studyHere"
            + " FROM " + tableName + " k"
            + " LEFT JOIN user_keypoint uk ON uk.kp_id = k.kp_id AND uk.user_id = ?"
            + " LEFT JOIN user_unit uu ON uu.subject_id = k.subject_id AND uu.user_id = ?";

    public KeyPointTable() {
        super(tableName, createTableSql, tableVersion);
    }

    /**
     * Inserts the keypoint or overwrites the stored one.
     */
    public void setKeyPoint(KeyPoint keyPoint) {
        // REPLACE keyed by kp_id removes the old row and writes the new one, so a re-imported
        // keypoint keeps a single row. kp_content goes in unchanged, so it must already be in the
        // form decrypt expects.
        update("REPLACE INTO " + tableName + " (kp_id,kp_content,unit_id,subject_id,sort,degree,"
                        + "detail,explain,important) VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[] { keyPoint.getKp_id(),
                               keyPoint.getKp_content(),
                               keyPoint.getUnit_id(),
                               keyPoint.getSubject_id(),
                               keyPoint.getSort(),
                               keyPoint.getDegree(),
                               keyPoint.getDetail(),
                               keyPoint.getExplain(),
                               keyPoint.getImportant() });
    }

    public List<KeypointWithUserData> getKeypointWithUserDataByUnit(int unitId, int userId) {
        // The arguments follow the placeholders in order: the two user ids of
        // SELECT_WITH_USER_DATA, then the unit id of the WHERE clause.
        return query(SELECT_WITH_USER_DATA + " WHERE k.unit_id = ? ORDER BY k.sort",
                new KeypointWithUserDataRowMapper(), new Object[] { userId, userId, unitId });
    }

    /**
     * Only the keypoints of the unit the user has marked (flag above 0).
     */
    public List<KeypointWithUserData> getKeypointWithUserDataAndHaveFlags(int unitId, int userId) {
        // A keypoint with no user_keypoint row gets a NULL flag, and NULL > 0 is not true. The
        // condition therefore drops such keypoints along with those whose flag is 0.
        return query(SELECT_WITH_USER_DATA + " WHERE k.unit_id = ? AND uk.flag > 0 ORDER BY k.sort",
                new KeypointWithUserDataRowMapper(), new Object[] { userId, userId, unitId });
    }

    /**
     * The keypoint after kpId in its unit's sort order; null after the last one.
     */
    public KeypointWithUserData getNextKeypointWithUserDataByUnit(int subjectId, int userId, int kpId) {
        // The subqueries find the unit and sort of kpId, and the strict greater-than with
        // ascending sort and LIMIT 1 yields the nearest later keypoint. If kpId is not stored,
        // both subqueries give NULL, no row matches and the result is null. The arguments are the
        // user id twice, the subject id, then kpId once for each subquery.
        return queryForObject(SELECT_WITH_USER_DATA + " WHERE k.subject_id = ?"
                        + " AND k.unit_id = (SELECT unit_id FROM " + tableName + " WHERE kp_id = ?)"
                        + " AND k.sort > (SELECT sort FROM " + tableName + " WHERE kp_id = ?)"
                        + " ORDER BY k.sort LIMIT 1",
                new KeypointWithUserDataRowMapper(),
                new Object[] { userId, userId, subjectId, kpId, kpId });
    }

    /**
     * The keypoint before kpId in its unit's sort order; null before the first one.
     */
    public KeypointWithUserData getPrevKeypointWithUserDataByUnit(int subjectId, int userId, int kpId) {
        // Mirror of the next lookup: the strict less-than and the descending sort pick the nearest
        // earlier keypoint.
        return queryForObject(SELECT_WITH_USER_DATA + " WHERE k.subject_id = ?"
                        + " AND k.unit_id = (SELECT unit_id FROM " + tableName + " WHERE kp_id = ?)"
                        + " AND k.sort < (SELECT sort FROM " + tableName + " WHERE kp_id = ?)"
                        + " ORDER BY k.sort DESC LIMIT 1",
                new KeypointWithUserDataRowMapper(),
                new Object[] { userId, userId, subjectId, kpId, kpId });
    }

    public KeyPoint getKeypoint(int kpId) {
        return queryForObject("SELECT * FROM " + tableName + " WHERE kp_id = ?",
                new KeyPointRowMapper(), new Object[] { kpId });
    }

    /**
     * The stored keypoints among kpIds, in no particular order (KeyPoint equals by kp_id).
     */
    public List<KeyPoint> getListKeypoint(int[] kpIds) {
        // Builds one placeholder per id. For kpIds {4, 9, 12} the query reads IN (?,?,?) with args
        // [4, 9, 12]. An id listed twice still matches its row only once.
        Object[] args = new Object[kpIds.length];
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < kpIds.length; i++) {
            args[i] = kpIds[i];
            marks.append(i == 0 ? "?" : ",?");
        }
        return query("SELECT * FROM " + tableName + " WHERE kp_id IN (" + marks + ")",
                new KeyPointRowMapper(), args);
    }

    /**
     * The keypoint with the sort of its unit and of that unit's chapter.
     */
    public KeypointWithSort getKeypointWithSort(int kpId) {
        // Table unit is joined twice: u is the keypoint's own unit and c is the unit named by
        // u.unit_parent_id. The LEFT JOINs keep the keypoint when either unit is missing, leaving
        // its sort columns NULL.
        return queryForObject("SELECT k.kp_content AS kp_content, k.sort AS sort,"
                        + " u.sort AS unit_sort, c.sort AS chapter_sort FROM " + tableName + " k"
                        + " LEFT JOIN unit u ON u.unit_id = k.unit_id"
                        + " LEFT JOIN unit c ON c.unit_id = u.unit_parent_id WHERE k.kp_id = ?",
                new RowMapper<KeypointWithSort>() {
                    @Override
                    public KeypointWithSort mapRow(Cursor cursor) {
                        KeypointWithSort keypoint = new KeypointWithSort();
                        keypoint.setKp_content(decrypt(CursorUtil.getStringByColumnName(cursor, "kp_content")));
                        keypoint.setSort(CursorUtil.getIntByColumnName(cursor, "sort"));
                        keypoint.setUnitSort(CursorUtil.getIntByColumnName(cursor, "unit_sort"));
                        keypoint.setChapterSort(CursorUtil.getIntByColumnName(cursor, "chapter_sort"));
                        return keypoint;
                    }
                }, new Object[] { kpId });
    }

    public int getKeypointCount(int subjectId) {
        // Counts the stored keypoints of the subject; the count is 0 when there are none.
        return queryForObject("SELECT COUNT(*) FROM " + tableName + " WHERE subject_id = ?",
                new IntegerRowMapper(), new Object[] { subjectId });
    }

    public void deleteKeypoint(int kpId) {
        update("DELETE FROM " + tableName + " WHERE kp_id = ?", new Object[] { kpId });
    }

    public void deleteKeypoints(int subjectId) {
        update("DELETE FROM " + tableName + " WHERE subject_id = ?", new Object[] { subjectId });
    }

    /**
     * A text that fails to decrypt is logged and read as null.
     */
    private static String decrypt(String encrypted) {
        try {
            // The decrypted bytes are read as UTF-8 text. Any exception, from decryption or from
            // decoding, is caught, so one bad row never aborts a whole query.
            return new String(MCrypt.getInstance().decrypt(encrypted), "utf-8");
        } catch (Exception e) {
            FCLog.e("KeyPointTable", e);
            return null;
        }
    }

    /**
     * Generic over the KeyPoint type, so both row mappers fill the shared columns the same way and
     * get back, already typed, the instance they passed in.
     */
    private static <T extends KeyPoint> T mapKeyPoint(T keyPoint, Cursor cursor) {
        keyPoint.setKp_id(CursorUtil.getIntByColumnName(cursor, "kp_id"));
        keyPoint.setKp_content(decrypt(CursorUtil.getStringByColumnName(cursor, "kp_content")));
        keyPoint.setUnit_id(CursorUtil.getIntByColumnName(cursor, "unit_id"));
        keyPoint.setSubject_id(CursorUtil.getIntByColumnName(cursor, "subject_id"));
        keyPoint.setSort(CursorUtil.getIntByColumnName(cursor, "sort"));
        keyPoint.setDegree(CursorUtil.getIntByColumnName(cursor, "degree"));
        keyPoint.setDetail(CursorUtil.getStringByColumnName(cursor, "detail"));
        keyPoint.setExplain(CursorUtil.getStringByColumnName(cursor, "explain"));
        keyPoint.setImportant(CursorUtil.getStringByColumnName(cursor, "important"));
        return keyPoint;
    }

    public static class KeyPointRowMapper implements RowMapper<KeyPoint> {
        @Override
        public KeyPoint mapRow(Cursor cursor) {
            // Suits SELECT * on keyPoint alone, since it reads only the table's own columns.
            return mapKeyPoint(new KeyPoint(), cursor);
        }
    }

    public static class KeypointWithUserDataRowMapper implements RowMapper<KeypointWithUserData> {
        @Override
        public KeypointWithUserData mapRow(Cursor cursor) {
            // The base fields come from mapKeyPoint. The five extra columns are aliases that
            // SELECT_WITH_USER_DATA adds, so this mapper only fits queries built on it. flag,
            // read_times and is_grasp are NULL when the user has no user_keypoint row.
            KeypointWithUserData keypoint = mapKeyPoint(new KeypointWithUserData(), cursor);
            keypoint.setQuestionCount(CursorUtil.getIntByColumnName(cursor, "questionCount"));
            keypoint.setFlag(CursorUtil.getIntByColumnName(cursor, "flag"));
            keypoint.setRead_times(CursorUtil.getIntByColumnName(cursor, "read_times"));
            keypoint.setIs_grasp(CursorUtil.getIntByColumnName(cursor, "is_grasp"));
            keypoint.setStudyHere(CursorUtil.getIntByColumnName(cursor, "studyHere"));
            return keypoint;
        }
    }
}
