package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * A keypoint row joined with the user's state of it: flag, is_grasp and read_times from the
 * user's keypoint row, studyHere 1 for the user's current keypoint, questionCount its questions.
 */
public class KeypointWithUserData extends BaseData {
    private int kp_id;
    private String kp_content;
    private int unit_id;
    private int sort;
    private int degree;
    private String detail;
    private String explain;
    private String important;
    private int questionCount;
    private int flag;
    private int read_times;
    private int is_grasp;
    private int studyHere;

    public int getKp_id() {
        return kp_id;
    }

    public void setKp_id(int kp_id) {
        this.kp_id = kp_id;
    }

    public String getKp_content() {
        return kp_content;
    }

    public void setKp_content(String kp_content) {
        this.kp_content = kp_content;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getImportant() {
        return important;
    }

    public void setImportant(String important) {
        this.important = important;
    }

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
