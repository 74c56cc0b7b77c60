/*
 * Plain bean for one user's keypoint state. The setters store any int without checking, so the 1/0
 * rule and the flag's range hold only as far as callers keep them.
 */
package com.lannelix.fashuobao.data.storage;

import com.lannelix.android.common.data.BaseData;

/**
 * One user's state of one keypoint: grasped (1/0), mark flag and read count.
 */
public class UserKeyPoint extends BaseData {
    private int kpId;
    private int isGrasp;
    /**
     * Any int is accepted; nothing here limits it to the values MarkDialog offers (0 to 3).
     */
    private int flag;
    /**
     * Nothing here increments it; callers set the whole count.
     */
    private int readTimes;

    public int getKpId() {
        return kpId;
    }

    public void setKpId(int kpId) {
        this.kpId = kpId;
    }

    public int getIsGrasp() {
        return isGrasp;
    }

    public void setIsGrasp(int isGrasp) {
        this.isGrasp = isGrasp;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }
}
