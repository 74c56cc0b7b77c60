/*
 * Base of an exercise record holding ids, type codes and timing; subclasses supply the score
 * storage through the abstract float setter. The int overload widens each score and delegates, so
 * both entry points end in the same subclass store. createTime and costTime use different units,
 * so convert before comparing or adding them.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

/**
 * The scalar fields of an exercise. exciseType: 0 keypoints of a unit, 1 subject brush, 2 unit
 * exercise, 3 all keypoints of a unit, 4 paper, 5 wrong questions. unitId holds the paper id for
 * type 4 and the subject id for type 5. createTime is in ms, costTime in seconds.
 */
public abstract class BaseExercise extends BaseData {
    private int exciseId;
    private int exciseType;
    private int type;
    /**
     * Read this together with exciseType, because for types 4 and 5 it holds a paper or subject
     * id, not a unit.
     */
    private int unitId;
    private int subjectId;
    private int userId;
    /**
     * Milliseconds, while costTime is seconds; e.g. adding a cost of 90 to createTime needs 90 *
     * 1000.
     */
    private long createTime;
    private int costTime;

    public int getExciseId() {
        return exciseId;
    }

    public void setExciseId(int exciseId) {
        this.exciseId = exciseId;
    }

    public int getExciseType() {
        return exciseType;
    }

    public void setExciseType(int exciseType) {
        this.exciseType = exciseType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    /**
     * Exercise keeps the scores.
     */
    public abstract void setQuestionScores(float[] questionScores);

    /**
     * Whole-point scores, as Paper.getQuestionScores gives them, stored as floats.
     */
    public void setQuestionScores(int[] questionScores) {
        // Copies element by element, e.g. {2, 3, 5} becomes {2.0f, 3.0f, 5.0f}. A null array
        // throws NullPointerException at length, and an empty array passes an empty float array
        // on.
        float[] scores = new float[questionScores.length];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = questionScores[i];
        }
        setQuestionScores(scores);
    }
}
