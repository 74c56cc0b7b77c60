package com.lannelix.fashuobao.mvp.model;

/**
 * Looks up whether a subject is open. The name is passed back with the result.
 */
public interface IGetSubjectStatusModel {
    void get(int subjectId,String name,GetSubjectStatusListener listener);
}
