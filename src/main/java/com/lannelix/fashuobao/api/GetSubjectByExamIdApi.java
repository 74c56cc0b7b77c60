/*
 * Lists the subjects of one exam: the int exam id goes into a form with the session fields, and
 * the answer is parsed as Subject[].
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.home.Subject;

public class GetSubjectByExamIdApi extends AbsRequest<GetSubjectByExamIdApi.Form, Subject[]> {

    public GetSubjectByExamIdApi(int examId, Response.Listener<Subject[]> listener, Response.ErrorListener errorListener,
            FCActivity act) {
        super(Method.POST, FCUrl.getSubjectUrl(), new Form(examId), listener, errorListener, act, Subject[].class);
    }

    static class Form extends UniForm {
        /**
         * An int here, while GetExamProductApi sends exam_id as a String.
         */
        int exam_id;

        Form(int examId) {
            exam_id = examId;
        }
    }
}
