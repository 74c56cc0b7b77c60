/*
 * Fetches every exam with only the session fields in the form; Exam[].class tells AbsRequest that
 * the answer is an array of exams.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.Exam;

public class GetAllExamApi extends AbsRequest<UniForm, Exam[]> {

    public GetAllExamApi(Response.Listener<Exam[]> listener, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getExamUrl(), new UniForm(), listener, errorListener, act, Exam[].class);
    }
}
