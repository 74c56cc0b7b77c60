package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

import java.util.List;

/**
 * Two lists of Integer ids. Both stay null until they are set.
 */
public class KeypointAnalysisData extends BaseData {
    private List<Integer> graspKp;
    private List<Integer> aGraspKp;

    public List<Integer> getGraspKp() {
        return graspKp;
    }

    public void setGraspKp(List<Integer> graspKp) {
        this.graspKp = graspKp;
    }

    /**
     * The getter keeps the field's leading lowercase a.
     */
    public List<Integer> getaGraspKp() {
        return aGraspKp;
    }

    public void setaGraspKp(List<Integer> aGraspKp) {
        this.aGraspKp = aGraspKp;
    }
}
