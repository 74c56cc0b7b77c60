/*
 * Contract for reading and writing a subject's exam time, with each operation reporting to its own
 * listener type.
 */
package com.lannelix.fashuobao.mvp.model;

public interface ISubjectCountDownModel {
    void loadCountDown(int subjectId,LoadCountDownListener listener);
    void setCountDown(int subjectId,long examTime,InsertOrUpdateDataListener listener);
    void getCountDownTime(int subjectId,GetTimeListener listener);
}
