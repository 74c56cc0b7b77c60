/*
 * Adds a subject id to the session fields; many requests here extend it.
 */
package com.lannelix.fashuobao.api;

public class SubjectForm extends UniForm {
    int subject_id;

    public SubjectForm(int subjectId) {
        subject_id = subjectId;
    }
}
