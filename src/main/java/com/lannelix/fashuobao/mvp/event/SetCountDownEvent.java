/*
 * Mutable holder for a subject id and an exam time; there is no constructor, so both start at 0
 * until their setters are called.
 */
package com.lannelix.fashuobao.mvp.event;

public class SetCountDownEvent {
    private int subjectId;
    private long examTime;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }
}
