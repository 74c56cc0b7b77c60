/*
 * Adds one string of its own to the inherited keypoint and user state. Every other method forwards
 * to a parent accessor, so a write through setStudyTimes or setGrasp changes the same read_times
 * and is_grasp that the parent getters return.
 */
package com.lannelix.fashuobao.data;

/**
 * A keypoint as the list and detail pages show it; kpExplainDelStyTag is the explanation shown
 * in the list. The other accessors are the list pages' names for the inherited fields.
 */
public class KeyPointListItem extends KeypointWithUserData {
    private String kpExplainDelStyTag;

    /**
     * Another name for setKp_content that stores into the same inherited kp_content.
     */
    public void setKp_ontent(String kp_content) {
        setKp_content(kp_content);
    }

    public String getKpExplainDelStyTag() {
        return kpExplainDelStyTag;
    }

    public void setKpExplainDelStyTag(String kpExplainDelStyTag) {
        this.kpExplainDelStyTag = kpExplainDelStyTag;
    }

    public int getStudyTimes() {
        return getRead_times();
    }

    public void setStudyTimes(int studyTimes) {
        setRead_times(studyTimes);
    }

    /**
     * Returns the raw int is_grasp, not a boolean, despite the is prefix.
     */
    public int isGrasp() {
        return isIs_grasp();
    }

    public void setGrasp(int grasp) {
        setIs_grasp(grasp);
    }

    public int isStudyHere() {
        return getStudyHere();
    }
}
