/*
 * Bean for one exam row with an id, a name and a download flag. isDownload is a plain int that the
 * setter stores unchecked, so values other than 0 and 1 pass through unchanged.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;

/**
 * An exam; isDownload is 1 for an exam stored because one of its subjects was downloaded.
 */
public class Exam extends BaseData {
    private int exam_id;
    private String exam_name;
    private int isDownload;

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }
}
