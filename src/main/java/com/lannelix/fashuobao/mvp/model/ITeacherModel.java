/*
 * Contract for loading the teachers of a subject into a listener.
 */
package com.lannelix.fashuobao.mvp.model;

public interface ITeacherModel {
    void getTeachers(int subjectId,LoadTeacherListener listener);
}
