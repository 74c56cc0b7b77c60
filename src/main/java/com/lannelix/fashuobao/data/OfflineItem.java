/*
 * Describes one downloadable package: the subject it belongs to, its url, size, type tag, unpack
 * directory and content version. version has a setter but no getter, so nothing in this class
 * reads it back. courseId is stored apart from subject, so the two ids are never kept in step
 * here.
 */
package com.lannelix.fashuobao.data;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.data.home.Subject;

/**
 * One offline download: type is "zip", "keyPoint", "unit" or "question"; fileName is the
 * unpacked directory; courseId is the subject id the content version is kept under.
 */
public class OfflineItem extends BaseData {
    private Subject subject;
    private int courseId;
    /**
     * Free String with no check, so a value outside the four listed types is stored as given.
     */
    private String type;
    /**
     * A long, so sizes beyond Integer.MAX_VALUE (2147483647) still fit.
     */
    private long size;
    private String url;
    private String fileName;
    private int version;

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
