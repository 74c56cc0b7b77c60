/*
 * Replaces the current subject's local user data with the server's copy on a background thread and
 * reports the outcome through SyncCallBack. run reads the subject id and the logged-in user id,
 * then hands them to apply. apply clears and refills three tables in a fixed order: collected
 * questions, wrong questions, then keypoint state. It writes the version and the synced flag last.
 * All of this sits inside one write transaction, ended with success true only when every step has
 * returned.
 */
package com.lannelix.fashuobao.sync.process;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.question.UserCollectQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.sync.data.UserDatas;

/**
 * Writes the user data the server sent for the current subject, on its own thread: the logged-in
 * user's collected and wrong questions and keypoint state of the subject are replaced by the
 * server's copy, whose version is then stored as synced. One transaction: a failure keeps the
 * local data.
 */
public class UserDataSyncWorker extends Thread {

    /**
     * All three methods are called on the worker thread, not the UI thread, so a listener that
     * touches views has to post that work to the main thread.
     */
    public interface SyncCallBack {
        void onStart();

        void onSuccess();

        void onFail();
    }

    private final UserDatas userDatas;
    private final SyncCallBack callBack;

    public UserDataSyncWorker(UserDatas userDatas, SyncCallBack callBack) {
        this.userDatas = userDatas;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // onStart comes first. Then onSuccess follows if apply returns, or onFail if it throws an
        // Exception.
        callBack.onStart();
        try {
            apply(DataSource.getInstance().getPrefStore().getCurrentSubjectId(),
                    UserLogic.getInstance().getLoginUserId());
        } catch (Exception e) {
            // Any Exception ends here, whether it comes from reading the ids or from a table
            // write; by then apply's finally block has already ended the transaction with success
            // false.
            FCLog.e(this, "user data sync failed", e);
            callBack.onFail();
            return;
        }
        callBack.onSuccess();
    }

    private void apply(int subjectId, int userId) {
        DbStore db = DbStore.getInstance();
        db.getUserSubjectTable().beginWriteTransaction();
        // Stays false unless the last write returned, so an exception in any step reaches the
        // finally block with false.
        boolean success = false;
        try {
            // Existing rows of this subject are deleted one by one before the server rows are
            // added. The deletes run even when the server list is null, so a null list leaves the
            // subject with no collected questions rather than keeping the old ones.
            for (UserCollectQuestion collect : db.getUserCollectQuestionTable()
                    .getListCollectQuestion(subjectId, userId)) {
                db.getUserCollectQuestionTable().deleteCollectQuestion(collect.getQuestionId(), userId);
            }
            if (userDatas.getUserCollectQuestions() != null) {
                for (UserCollectQuestion collect : userDatas.getUserCollectQuestions()) {
                    // The subject id on each server entry is overwritten with the current subject
                    // before insertion, so the rows land under the subject this sync was started
                    // for.
                    collect.setSubjectId(subjectId);
                    db.getUserCollectQuestionTable().addCollectQuestion(collect, userId);
                }
            }

            for (UserWrongQuestion wrong : db.getUserWrongQuestionTable()
                    .getListUserWrongQuestion(subjectId, userId)) {
                db.getUserWrongQuestionTable().deleteWrongQuestion(wrong.getQuestionId(), userId);
            }
            if (userDatas.getUserWrongQuestions() != null) {
                for (UserWrongQuestion wrong : userDatas.getUserWrongQuestions()) {
                    wrong.setSubjectId(subjectId);
                    db.getUserWrongQuestionTable().addWrongQuestion(wrong, userId);
                }
            }

            for (UserKeyPoint keyPoint : db.getUserKeyPointTable().getListUserKeypoint(subjectId, userId)) {
                db.getUserKeyPointTable().deleteUserKeypoint(keyPoint.getKpId(), userId);
            }
            if (userDatas.getUserKeyPoints() != null) {
                for (UserKeyPoint keyPoint : userDatas.getUserKeyPoints()) {
                    db.getUserKeyPointTable().addUserKeypoint(keyPoint, userId);
                }
            }

            // The version and then the synced flag 1 are written last, so they are reached only
            // after all data rows above were replaced.
            db.getUserSubjectTable().updateUserDataVersion(subjectId, userId,
                    userDatas.getUserDataVersion());
            db.getUserSubjectTable().updateUserDataSynced(subjectId, userId, 1);
            success = true;
        } finally {
            // Runs on both paths: with true after the last update, with false when any call above
            // threw; that exception then propagates to run.
            db.getUserSubjectTable().endWriteTransaction(success);
        }
    }
}
