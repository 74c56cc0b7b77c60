/*
 * Extends the stored keypoint row with five per-user ints. KeyPoint's equals and hashCode look
 * only at kp_id, so two instances for the same keypoint compare equal even when their flag,
 * read_times or grasp state differ.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.fashuobao.data.storage.KeyPoint;

/**
 * A keypoint row joined with the user's state of it: flag, is_grasp and read_times from the
 * user's keypoint row, studyHere 1 for the user's current keypoint, questionCount its questions.
 */
public class KeypointWithUserData extends KeyPoint {
    private int questionCount;
    private int flag;
    private int read_times;
    private int is_grasp;
    /**
     * Stays at the int default 0 unless it is set, so any row not marked reads as not current.
     */
    private int studyHere;

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRead_times() {
        return read_times;
    }

    public void setRead_times(int read_times) {
        this.read_times = read_times;
    }

    /**
     * Returns an int, not a boolean; the is prefix comes from the field name is_grasp.
     */
    public int isIs_grasp() {
        return is_grasp;
    }

    public void setIs_grasp(int is_grasp) {
        this.is_grasp = is_grasp;
    }

    public int getStudyHere() {
        return studyHere;
    }

    public void setStudyHere(int studyHere) {
        this.studyHere = studyHere;
    }
}
