/*
 * Reads keypoints and the current user's progress on them through the keypoint, user keypoint and
 * user unit tables, passing the logged-in user id to each per-user call. Writes to user keypoint
 * data insert a row when none exists for the user and keypoint, and update it otherwise. After
 * each such write, UserDataSyncLogic is called with 0. getStudyProgress combines the grasped and
 * total keypoint counts of the subject held in preferences.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.android.common.util.NumberFormatUtils;
import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.UserUnit;
import com.lannelix.fashuobao.data.report.KeypointWithSort;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.logic.sync.UserDataSyncLogic;
import com.lannelix.fashuobao.storage.UserKeyPointTable;

import java.util.List;

public class KeypointLogic extends BaseLogic {
    private static KeypointLogic instance;

    public static KeypointLogic getInstance() {

        if (null == instance) {
            instance = new KeypointLogic();
        }
        return instance;
    }

    /**
     * Keypoints of one unit merged with the current user's data for each of them.
     */
    public List<KeypointWithUserData> getKeypointWithUserDataByUnitId(int unitId) {
        return getDbStore().getKeyPointTable().getKeypointWithUserDataByUnit(unitId,
                getCurrentLoginUserId());
    }

    public List<KeypointWithUserData> getKeypointWithUserDataAndHaveFlags(int unitId) {
        return getDbStore().getKeyPointTable().getKeypointWithUserDataAndHaveFlags(unitId, getCurrentLoginUserId());

    }

    public List<UserKeyPoint> getListUserKeypoint(int subjectId) {
        return getDbStore().getUserKeyPointTable().getListUserKeypoint(subjectId,
                getCurrentLoginUserId());
    }

    /**
     * Copies the list into an array of exactly its size, in list order.
     */
    public UserKeyPoint[] getUserKeypoints(int subjectId) {
        List<UserKeyPoint> userKeyPoints = getListUserKeypoint(subjectId);
        return userKeyPoints.toArray(new UserKeyPoint[userKeyPoints.size()]);
    }

    public KeyPoint getKeypoint(int kpId) {
        return getDbStore().getKeyPointTable().getKeypoint(kpId);
    }

    public List<KeyPoint> getListKeypoint(int[] kpIds) {
        return getDbStore().getKeyPointTable().getListKeypoint(kpIds);
    }

    public KeypointWithSort getKeypointWithSort(int kpId) {
        return getDbStore().getKeyPointTable().getKeypointWithSort(kpId);
    }

    public UserKeyPoint getUserKeypoint(int kpId) {
        return getDbStore().getUserKeyPointTable().getUserKeypoint(getCurrentLoginUserId(), kpId);
    }

    /**
     * Inserts when the current user has no row for this keypoint yet and updates it otherwise, so
     * callers need not check first. The current subject's user data is then marked for upload.
     */
    public void updateUserKeypoint(UserKeyPoint userKeyPoint) {

        if (getUserKeypoint(userKeyPoint.getKpId()) == null) {
            getDbStore().getUserKeyPointTable().addUserKeypoint(userKeyPoint,
                    getCurrentLoginUserId());
        } else {
            getDbStore().getUserKeyPointTable().updateUserKeypoint(userKeyPoint,
                    getCurrentLoginUserId());
        }
        UserDataSyncLogic.getInstance().updateUserDataSynced(0);
    }

    /**
     * Uses the same insert-or-update choice as updateUserKeypoint but changes only the grasp flag,
     * stored as 1 when grasped and 0 otherwise. A new row carries only the keypoint id and that
     * flag; an existing row keeps its other fields.
     */
    public void updateKeypointGrasp(int kpId, boolean isGrasped) {
        UserKeyPoint userKeyPoint = getUserKeypoint(kpId);
        if (userKeyPoint == null) {
            userKeyPoint = new UserKeyPoint();
            userKeyPoint.setKpId(kpId);
            userKeyPoint.setIsGrasp(isGrasped ? 1 : 0);
            getDbStore().getUserKeyPointTable().addUserKeypoint(userKeyPoint,
                    getCurrentLoginUserId());
        } else {
            userKeyPoint.setIsGrasp(isGrasped ? 1 : 0);
            getDbStore().getUserKeyPointTable().updateUserKeypoint(userKeyPoint,
                    getCurrentLoginUserId());
        }
        UserDataSyncLogic.getInstance().updateUserDataSynced(0);
    }

    /**
     * Finds the keypoint after kpId for the current user; getPrevKeypoint does the same for the
     * one before it.
     */
    public KeypointWithUserData getNextKeypoint(int subjectId, int kpId) {
        return getDbStore().getKeyPointTable().
                getNextKeypointWithUserDataByUnit(subjectId, getCurrentLoginUserId(), kpId);
    }

    public KeypointWithUserData getPrevKeypoint(int subjectId, int kpId) {
        return getDbStore().getKeyPointTable().
                getPrevKeypointWithUserDataByUnit(subjectId, getCurrentLoginUserId(), kpId);
    }

    /**
     * Overwrites the user id on the caller's object before storing it, so any id already set is
     * replaced.
     */
    public void addUserUnit(UserUnit userUnit) {
        userUnit.setUserId(getCurrentLoginUserId());
        getDbStore().getUserUnitTable().addUserUnitTable(userUnit);
    }

    public int getGraspedKeypointCount(int subjectId) {
        return getDbStore().getUserKeyPointTable().getGraspedKpCount(subjectId,
                getCurrentLoginUserId());
    }

    public int getKeypointCount(int subjectId) {
        return getDbStore().getKeyPointTable().getKeypointCount(subjectId);
    }

    /**
     * Percentage of the current subject's keypoints the user has grasped, formatted to one
     * decimal: 12 grasped of 40 gives 30.0.
     */
    public float getStudyProgress() {
        // The float cast comes before the division; integer division would give 12 / 40 = 0.
        float percent = ((float) getGraspedKeypointCount(getCurrentSubjectId()) /
                getKeypointCount(getCurrentSubjectId())) * 100;
        return NumberFormatUtils.format(percent, 1);
    }

    private UserKeyPointTable getUserKeyPointTable() {
        return getDbStore().getUserKeyPointTable();
    }

    public void deleteUserKeypointData(int kpId) {
        getUserKeyPointTable().deleteUserKeypoint(kpId, getCurrentLoginUserId());
    }

    public void deleteKeypointOfSubject(int subjectId) {
        getDbStore().getKeyPointTable().deleteKeypoints(subjectId);
    }

    /**
     * Deletes by keypoint id and the current user's id.
     */
    public void deleteUserUnit(int kpId) {
        getDbStore().getUserUnitTable().deleteUserUnitTable(kpId, getCurrentLoginUserId());
    }
}
