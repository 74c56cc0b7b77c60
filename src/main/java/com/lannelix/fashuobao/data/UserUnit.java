/*
 * Plain bean identified by userId and subjectId. It stores the last unit and keypoint read as two
 * independent ints.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * The user's current study position in a subject: the unit and keypoint last read.
 */
public class UserUnit extends BaseData {
    private int userId;
    private int subjectId;
    private int currentUnitId;
    private int currentKpId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getCurrentUnitId() {
        return currentUnitId;
    }

    public void setCurrentUnitId(int currentUnitId) {
        this.currentUnitId = currentUnitId;
    }

    public int getCurrentKpId() {
        return currentKpId;
    }

    /**
     * Set separately from currentUnitId; nothing here checks that the keypoint belongs to that
     * unit.
     */
    public void setCurrentKpId(int currentKpId) {
        this.currentKpId = currentKpId;
    }
}
