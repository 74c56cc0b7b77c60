/*
 * Picker row with an id and a display name. Only the name has a setter, so the id comes from
 * parsing alone, while the name can be replaced for display.
 */
package com.lannelix.fashuobao.data.home;

import com.lannelix.android.common.data.BaseData;

/**
 * A row of the exam and subject pickers.
 */
public class ManagerSubjectItem extends BaseData {
    private int subjectId;
    private String subjectName;

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
