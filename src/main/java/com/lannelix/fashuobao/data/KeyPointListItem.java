package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * A keypoint as the list and detail pages show it. grasp and studyHere are 0/1; studyTimes counts
 * the reads; kpExplainDelStyTag is the explanation shown in the list.
 */
public class KeyPointListItem extends BaseData {
    private int kp_id;
    private String kp_content;
    private int unit_id;
    private int sort;
    private int degree;
    private String detail;
    private String explain;
    private String important;
    private String kpExplainDelStyTag;
    private int questionCount;
    private int flag;
    private int studyTimes;
    private int grasp;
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

    public void setKp_ontent(String kp_content) {
        this.kp_content = kp_content;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setImportant(String important) {
        this.important = important;
    }

    public String getKpExplainDelStyTag() {
        return kpExplainDelStyTag;
    }

    public void setKpExplainDelStyTag(String kpExplainDelStyTag) {
        this.kpExplainDelStyTag = kpExplainDelStyTag;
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

    public int getStudyTimes() {
        return studyTimes;
    }

    public void setStudyTimes(int studyTimes) {
        this.studyTimes = studyTimes;
    }

    public int isGrasp() {
        return grasp;
    }

    public void setGrasp(int grasp) {
        this.grasp = grasp;
    }

    public int isStudyHere() {
        return studyHere;
    }

    public void setStudyHere(int studyHere) {
        this.studyHere = studyHere;
    }
}
