/*
 * Wraps the logged-in user id and login info kept in PrefStore, and moves guest data (user id 0)
 * to the logged-in user. The singleton holds no state, so each call reads the preferences afresh.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.android.common.logic.FCUserLogic;

/**
 * The logged-in user. The id lives in PrefStore; 0 means nobody is logged in, and a guest's data
 * is stored under user id 0.
 */
public class UserLogic extends BaseLogic implements FCUserLogic {

    private static UserLogic instance;

    private UserLogic() {
    }

    public static UserLogic getInstance() {
        if (null == instance) {
            instance = new UserLogic();
        }
        return instance;
    }

    public int getLoginUserId() {
        return getPrefStore().getCurrentLoginUserId();
    }

    /**
     * Forgets the user's auth data (id back to 0, session, name, password, nickname, avatar).
     */
    @Override
    public void logout() {
        getPrefStore().cleanLoginInfo();
    }

    /**
     * Hands what a guest did in the subject (collected and wrong questions, keypoint state, study
     * position, exercises and their reports) to the user now logged in, and marks the user's data
     * of the subject for upload. Where both own the same row, the guest's copy wins.
     */
    public void addUnLoginDataToCurrentLoginUser(int subjectId) {
        int userId = getLoginUserId();
        // Rows move from user 0 to userId; with nobody logged in userId is 0, so the move is from
        // user 0 to itself.
        getDbStore().moveUserData(subjectId, 0, userId);
        // Setting the synced flag to 0 after the move makes the moved data count as changed.
        getDbStore().getUserSubjectTable().updateUserDataSynced(subjectId, userId, 0);
    }
}
