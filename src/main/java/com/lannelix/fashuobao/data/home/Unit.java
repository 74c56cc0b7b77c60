/*
 * Plain holder of a unit's name and its integer attributes, such as ids, image, importance, sort
 * order, counts, flag and degree, each read and written through its own getter and setter. There
 * are no derived values or checks. The field names keep their snake_case spelling, so any mapping
 * by field name must use the same spelling.
 */
package com.lannelix.fashuobao.data.home;

import com.lannelix.android.common.data.BaseData;

public class Unit extends BaseData{
    /**
     * Every int field reads 0 and unit_name reads null until its setter runs, and no setter checks
     * its argument.
     */
    private int unit_id;
    private String unit_name;
    private int unit_parent_id;
    private int subject_id;
    private int img_id;
    private int important_level;
    private int sort;
    /**
     * unit_count and kp_count are stored as given and are never recomputed here from any list.
     */
    private int unit_count;
    private int kp_count;
    private int flag;
    private int degree;
    
    public int getUnit_id() {
        return unit_id;
    }
    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }
    public String getUnit_name() {
        return unit_name;
    }
    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
    public int getUnit_parent_id() {
        return unit_parent_id;
    }
    public void setUnit_parent_id(int unit_parent_id) {
        this.unit_parent_id = unit_parent_id;
    }
    public int getSubject_id() {
        return subject_id;
    }
    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }
    public int getImg_id() {
        return img_id;
    }
    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
    public int getImportant_level() {
        return important_level;
    }
    public void setImportant_level(int important_level) {
        this.important_level = important_level;
    }
    public int getSort() {
        return sort;
    }
    public void setSort(int sort) {
        this.sort = sort;
    }
    public int getUnit_count() {
        return unit_count;
    }
    public void setUnit_count(int unit_count) {
        this.unit_count = unit_count;
    }
    public int getKp_count() {
        return kp_count;
    }
    public void setKp_count(int kp_count) {
        this.kp_count = kp_count;
    }
    public int getFlag() {
        return flag;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public int getDegree() {
        return degree;
    }
    public void setDegree(int degree) {
        this.degree = degree;
    }
}
