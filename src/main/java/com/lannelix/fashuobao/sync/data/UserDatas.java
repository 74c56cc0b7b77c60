/*
 * Plain data holder for one subject's user data: a version number plus arrays of collected
 * questions, wrong questions and keypoint states. The getters return the stored arrays themselves,
 * so changes made to them show in this object. Any array never set stays null.
 */
package com.lannelix.fashuobao.sync.data;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.data.question.UserCollectQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;

/**
 * A user's data of one subject as it travels to and from the server (sync/put, sync/get): the
 * version, the collected and wrong questions and the keypoint state.
 */
public class UserDatas extends BaseData {
    private int userDataVersion;
    private UserCollectQuestion[] userCollectQuestions;
    private UserWrongQuestion[] userWrongQuestions;
    private UserKeyPoint[] userKeyPoints;

    public int getUserDataVersion() {
        return userDataVersion;
    }

    public void setUserDataVersion(int userDataVersion) {
        this.userDataVersion = userDataVersion;
    }

    public UserCollectQuestion[] getUserCollectQuestions() {
        return userCollectQuestions;
    }

    public void setUserCollectQuestions(UserCollectQuestion[] userCollectQuestions) {
        this.userCollectQuestions = userCollectQuestions;
    }

    public UserWrongQuestion[] getUserWrongQuestions() {
        return userWrongQuestions;
    }

    public void setUserWrongQuestions(UserWrongQuestion[] userWrongQuestions) {
        this.userWrongQuestions = userWrongQuestions;
    }

    public UserKeyPoint[] getUserKeyPoints() {
        return userKeyPoints;
    }

    public void setUserKeyPoints(UserKeyPoint[] userKeyPoints) {
        this.userKeyPoints = userKeyPoints;
    }
}
