/*
 * Reads and writes per-user sync state in the user subject table, keyed by the current subject and
 * the logged-in user. It also bundles that user's collected questions, wrong questions and key
 * points with the stored data version into a UserDatas object. getUserDatasIfNeeded checks the
 * synced flag first and returns null unless a bundle is built, so callers must handle null.
 */
package com.lannelix.fashuobao.logic.sync;

import com.lannelix.fashuobao.logic.BaseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.sync.data.UserDatas;

public class UserDataSyncLogic extends BaseLogic {

    public static UserDataSyncLogic instance;

    private UserDataSyncLogic() {

    }

    public static UserDataSyncLogic getInstance() {
        if (instance == null) {
            instance = new UserDataSyncLogic();
        }
        return instance;
    }

    public int getUserDataVersion() {
        return getDbStore().getUserSubjectTable().getUserDataVersion(
                getCurrentSubjectId(), getCurrentLoginUserId());
    }

    public int getUserDataSynced() {
        return getDbStore().getUserSubjectTable().getUserDataSynced(
                getCurrentSubjectId(), getCurrentLoginUserId());
    }

    /**
     * Asks QuestionLogic and KeypointLogic for the current subject's data and reads the version
     * from the user subject table for the current user.
     */
    public UserDatas getUserDatas() {
        UserDatas userDatas = new UserDatas();
        userDatas.setUserDataVersion(getUserDataVersion());
        userDatas.setUserCollectQuestions(QuestionLogic.getInstance()
                .getCollectedQuestions(getCurrentSubjectId()));
        userDatas.setUserWrongQuestions(QuestionLogic.getInstance()
                .getUserWrongQuestions(getCurrentSubjectId()));
        userDatas.setUserKeyPoints(KeypointLogic.getInstance()
                .getUserKeypoints(getCurrentSubjectId()));
        return userDatas;
    }

    public void updateUserDataVersion(int version) {
        getDbStore().getUserSubjectTable().updateUserDataVersion(
                getCurrentSubjectId(), getCurrentLoginUserId(), version);
    }

    public void updateUserDataSynced(int status) {
        getDbStore().getUserSubjectTable().updateUserDataSynced(
                getCurrentSubjectId(), getCurrentLoginUserId(), status);
    }

    public UserDatas getUserDatasIfNeeded() {
        // Only a flag of exactly 0 builds the bundle; any other value, for example 1 or -1, yields
        // null.
        if (getUserDataSynced() == 0) {
            return getUserDatas();
        }
        return null;
    }
}
