/*
 * Callback for a subject status lookup, reporting start, success with an open flag, or error.
 */
package com.lannelix.fashuobao.mvp.model;

public interface GetSubjectStatusListener {
    void onSuccess(int subjectId,String name,boolean status);
    void onError();
    void onStart();
}
