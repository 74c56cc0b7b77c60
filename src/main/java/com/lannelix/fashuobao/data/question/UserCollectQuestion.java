/*
 * Links one collected question by id to its subject, chapter and keypoint; UserWrongQuestion
 * extends it by adding the answer given.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

/**
 * A question the user collected. unitId is the chapter id.
 */
public class UserCollectQuestion extends BaseData {
    private int questionId;
    private int subjectId;
    /**
     * Holds the chapter id despite its name, so compare it with chapter ids, not unit ids.
     */
    private int unitId;
    private int kpId;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getKpId() {
        return kpId;
    }

    public void setKpId(int kpId) {
        this.kpId = kpId;
    }
}
