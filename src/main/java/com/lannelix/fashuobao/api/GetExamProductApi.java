/*
 * Requests the product of a whole exam by exam id, answered as GetProductResult, the same type
 * GetProductApi returns for one category.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetProductResult;

/**
 * The product covering every subject of an exam.
 */
public class GetExamProductApi extends AbsRequest<GetExamProductApi.Form, GetProductResult> {

    public GetExamProductApi(String examId, Response.Listener<GetProductResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getExamProductApiUrl(), new Form(examId), listener, errorListener, act, GetProductResult.class);
    }

    static class Form extends UniForm {
        /**
         * A String here, while GetSubjectByExamIdApi sends exam_id as an int.
         */
        String exam_id;

        Form(String examId) {
            exam_id = examId;
        }
    }
}
