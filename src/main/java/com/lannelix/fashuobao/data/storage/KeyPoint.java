/*
 * Stored keypoint record: its id, text, owning unit and subject, sort position, degree, and the
 * three text sections detail, explain and important. KeypointWithUserData and KeyPointListItem
 * extend it, so their instances also compare only by kp_id. Every field has a plain getter and
 * setter, and nothing is validated.
 */
package com.lannelix.fashuobao.data.storage;

import com.lannelix.android.common.data.BaseData;

/**
 * A keypoint as kp.json and the keyPoint table hold it. Two keypoints are equal when their kp_id
 * is, so a list can be searched with a keypoint carrying only the id.
 */
public class KeyPoint extends BaseData {
    /**
     * The keypoint's sole identity. Changing it while the object sits in a HashSet or is a HashMap
     * key makes that entry unfindable.
     */
    private int kp_id;
    private String kp_content;
    private int unit_id;
    private int subject_id;
    private int sort;
    private int degree;
    private String detail;
    private String explain;
    private String important;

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

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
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

    @Override
    public boolean equals(Object o) {
        // instanceof lets a subclass equal a plain KeyPoint with the same id, e.g. a
        // KeyPointListItem with kp_id 12 equals a KeyPoint with kp_id 12. It also returns false
        // for null.
        return o instanceof KeyPoint && ((KeyPoint) o).kp_id == kp_id;
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal keypoints share a hash bucket; a keypoint whose id
        // was never set hashes to 0.
        return kp_id;
    }
}
