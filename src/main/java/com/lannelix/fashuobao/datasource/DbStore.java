/*
 * Owns one object per table and lists them all in tables, from which it builds the CREATE
 * statements and table names DbProxy asks for. The singleton is created lazily, and every getter
 * returns the same table object for as long as the store lives. moveUserData is the one operation
 * that spans several tables. It runs all of its updates in a single transaction on the writable
 * database, so a failure partway leaves every table as it was.
 */
package com.lannelix.fashuobao.datasource;

import android.database.sqlite.SQLiteDatabase;

import com.lannelix.android.common.storage.DbProxy;
import com.lannelix.fashuobao.storage.ContentSyncTable;
import com.lannelix.fashuobao.storage.ExamTable;
import com.lannelix.fashuobao.storage.ExciseTable;
import com.lannelix.fashuobao.storage.KeyPointTable;
import com.lannelix.fashuobao.storage.NotificationTable;
import com.lannelix.fashuobao.storage.OfflineQuestionTable;
import com.lannelix.fashuobao.storage.PaperTable;
import com.lannelix.fashuobao.storage.SearchHistoryTable;
import com.lannelix.fashuobao.storage.SubjectCountDownTable;
import com.lannelix.fashuobao.storage.SubjectTable;
import com.lannelix.fashuobao.storage.UniDbTable;
import com.lannelix.fashuobao.storage.UnitTable;
import com.lannelix.fashuobao.storage.UserCollectQuestionTable;
import com.lannelix.fashuobao.storage.UserKeyPointTable;
import com.lannelix.fashuobao.storage.UserPurchaseTable;
import com.lannelix.fashuobao.storage.UserReportTable;
import com.lannelix.fashuobao.storage.UserSubjectTable;
import com.lannelix.fashuobao.storage.UserUnitTable;
import com.lannelix.fashuobao.storage.UserWrongQuestionTable;

/**
 * The app's database: one instance of every table, whose CREATE statements and names it hands
 * to DbProxy.
 */
public class DbStore extends DbProxy {
    private static DbStore instance;

    private final ContentSyncTable contentSyncTable = new ContentSyncTable();
    private final ExamTable examTable = new ExamTable();
    private final ExciseTable exciseTable = new ExciseTable();
    private final KeyPointTable keyPointTable = new KeyPointTable();
    private final NotificationTable notificationTable = new NotificationTable();
    private final OfflineQuestionTable offlineQuestionTable = new OfflineQuestionTable();
    private final PaperTable paperTable = new PaperTable();
    private final SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
    private final SubjectCountDownTable subjectCountDownTable = new SubjectCountDownTable();
    private final SubjectTable subjectTable = new SubjectTable();
    private final UnitTable unitTable = new UnitTable();
    private final UserCollectQuestionTable userCollectQuestionTable = new UserCollectQuestionTable();
    private final UserKeyPointTable userKeyPointTable = new UserKeyPointTable();
    private final UserPurchaseTable userPurchaseTable = new UserPurchaseTable();
    private final UserReportTable userReportTable = new UserReportTable();
    private final UserSubjectTable userSubjectTable = new UserSubjectTable();
    private final UserUnitTable userUnitTable = new UserUnitTable();
    private final UserWrongQuestionTable userWrongQuestionTable = new UserWrongQuestionTable();

    /**
     * Every table must also be listed here. getAllCreateTableStatement and getAllTableName read
     * only this array, so a table left out would never be created. The order of the array is the
     * order of the statements and names.
     */
    private final UniDbTable[] tables = { contentSyncTable, examTable, exciseTable, keyPointTable,
            notificationTable, offlineQuestionTable, paperTable, searchHistoryTable,
            subjectCountDownTable, subjectTable, unitTable, userCollectQuestionTable,
            userKeyPointTable, userPurchaseTable, userReportTable, userSubjectTable, userUnitTable,
            userWrongQuestionTable };

    private DbStore() {
        super(DB_VERSION);
    }

    /**
     * Synchronized, so concurrent first calls share one instance and one set of table objects.
     */
    public static synchronized DbStore getInstance() {
        if (instance == null) {
            instance = new DbStore();
        }
        return instance;
    }

    @Override
    protected String[] getAllCreateTableStatement() {
        // sqls[i] and names[i] both come from tables[i], so the two arrays DbProxy receives line
        // up index by index.
        String[] sqls = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            sqls[i] = tables[i].getCreateTableSql();
        }
        return sqls;
    }

    @Override
    protected String[] getAllTableName() {
        String[] names = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            names[i] = tables[i].getTableName();
        }
        return names;
    }

    /**
     * Hands one user's study data in a subject to another user, all or nothing: collected and
     * wrong questions, keypoint state, study position, exercises and reports. Where both users
     * have the same row, the moved one replaces the other.
     */
    public void moveUserData(int subjectId, int fromUserId, int toUserId) {
        // The order matches the three placeholders of every statement below: new user_id, old
        // user_id, subject id. If fromUserId equals toUserId, the rows keep their values, though
        // REPLACE still runs per row.
        Object[] args = new Object[] { toUserId, fromUserId, subjectId };
        // These five tables are filtered on their own subject_id column. User keypoint rows are
        // matched to the subject through the keypoint table instead, in the statement after the
        // loop.
        UniDbTable[] bySubject = { userCollectQuestionTable, userWrongQuestionTable, userUnitTable,
                exciseTable, userReportTable };
        SQLiteDatabase db = getWritableDatabase();
        // A throw from any update skips setTransactionSuccessful, so endTransaction ends the
        // transaction without committing.
        db.beginTransaction();
        try {
            for (UniDbTable table : bySubject) {
                // With UPDATE OR REPLACE, SQLite deletes an existing row of toUserId whose unique
                // key the moved row would now clash with. For example, if both users collected
                // question 7 in subject 3, only the row moved from fromUserId remains, now under
                // toUserId.
                update("UPDATE OR REPLACE " + table.getTableName()
                        + " SET user_id = ? WHERE user_id = ? AND subject_id = ?", args);
            }
            // The subquery takes kp_id from keypoints whose subject_id is the third argument. A
            // user keypoint row whose kp_id is not in the keypoint table stays with fromUserId.
            update("UPDATE OR REPLACE " + userKeyPointTable.getTableName()
                    + " SET user_id = ? WHERE user_id = ? AND kp_id IN (SELECT kp_id FROM "
                    + keyPointTable.getTableName() + " WHERE subject_id = ?)", args);
            db.setTransactionSuccessful();
        } finally {
            // Always runs, so the transaction is closed whether the updates succeeded or threw.
            db.endTransaction();
        }
    }

    public ContentSyncTable getContentSyncTable() {
        return contentSyncTable;
    }

    public ExamTable getExamTable() {
        return examTable;
    }

    public ExciseTable getExciseTable() {
        return exciseTable;
    }

    public KeyPointTable getKeyPointTable() {
        return keyPointTable;
    }

    public NotificationTable getNotificationTable() {
        return notificationTable;
    }

    public OfflineQuestionTable getOfflineQuestionTable() {
        return offlineQuestionTable;
    }

    public PaperTable getPaperTable() {
        return paperTable;
    }

    public SearchHistoryTable getSearchHistoryTable() {
        return searchHistoryTable;
    }

    public SubjectCountDownTable getSubjectCountDownTable() {
        return subjectCountDownTable;
    }

    public SubjectTable getSubjectTable() {
        return subjectTable;
    }

    public UnitTable getUnitTable() {
        return unitTable;
    }

    public UserCollectQuestionTable getUserCollectQuestionTable() {
        return userCollectQuestionTable;
    }

    public UserKeyPointTable getUserKeyPointTable() {
        return userKeyPointTable;
    }

    public UserPurchaseTable getUserPurchaseTable() {
        return userPurchaseTable;
    }

    public UserReportTable getUserReportTable() {
        return userReportTable;
    }

    public UserSubjectTable getUserSubjectTable() {
        return userSubjectTable;
    }

    public UserUnitTable getUserUnitTable() {
        return userUnitTable;
    }

    public UserWrongQuestionTable getUserWrongQuestionTable() {
        return userWrongQuestionTable;
    }
}
