/*
 * Subject record filled by Gson from JSON, using the snake_case keys given in the SerializedName
 * annotations. freeUnitCount and isDownload have no annotation, so Gson matches them by field
 * name, or they are set through their setters. Being Serializable lets the object be put into a
 * Bundle or Intent extra.
 */
package com.lannelix.fashuobao.data.home;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subject extends BaseData implements Serializable {
    @SerializedName("subject_id")
    private int subjectId;
    @SerializedName("subject_name")
    private String subjectName;
    @SerializedName("exam_id")
    private int examId;
    @SerializedName("subject_version")
    private int subjectVersion;
    @SerializedName("is_paper_enable")
    private int isPaperEnable;// 付费状态，0:不可付费，1：可以付费。
    /**
     * The JSON key "size" maps to packSize. The field can be renamed freely, but changing the
     * annotation value breaks parsing.
     */
    @SerializedName("size")
    private int packSize;
    @SerializedName("download_url")
    private String downloadUrl;

    private int freeUnitCount; // 免费小节数
    /**
     * An int flag rather than a boolean. Callers compare it against 1 and 0 as the field comment
     * gives them.
     */
    private int isDownload;// 1:已下载,0:未下载

    public int getPackSize() {
        return packSize;
    }

    public void setPackSize(int packSize) {
        this.packSize = packSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getSubjectVersion() {
        return subjectVersion;
    }

    public void setSubjectVersion(int subjectVersion) {
        this.subjectVersion = subjectVersion;
    }

    public int getIsPaperEnable() {
        return isPaperEnable;
    }

    public void setIsPaperEnable(int isPaperEnable) {
        this.isPaperEnable = isPaperEnable;
    }

    public int getFreeUnitCount() {
        return freeUnitCount;
    }

    public void setFreeUnitCount(int freeUnitCount) {
        this.freeUnitCount = freeUnitCount;
    }
}
