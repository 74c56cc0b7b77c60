/*
 * Fetches Teacher[] for the subject stored as current in PrefStore; the id is read when the
 * request is built, so a later subject change needs a new request.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.datasource.PrefStore;

/**
 * Teachers of the current subject.
 */
public class GetTeacherInfoApi extends AbsRequest<SubjectForm, Teacher[]> {

    public GetTeacherInfoApi(Response.Listener<Teacher[]> listener, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.teacherInfoUrl(), new SubjectForm(PrefStore.getInstance().getCurrentSubjectId()), listener, errorListener, act, Teacher[].class);
    }
}
