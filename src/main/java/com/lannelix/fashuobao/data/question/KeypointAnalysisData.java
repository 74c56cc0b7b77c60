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
     * The keypoints not grasped; the field keeps its name, the JSON key aGraspKp.
     */
    public List<Integer> getNotGraspKp() {
        return aGraspKp;
    }

    public void setNotGraspKp(List<Integer> aGraspKp) {
        this.aGraspKp = aGraspKp;
    }
}
