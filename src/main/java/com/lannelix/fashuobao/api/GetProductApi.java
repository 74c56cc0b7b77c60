/*
 * Requests the product for a category code; the subject comes from PrefStore's current subject,
 * not from the caller.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetProductResult;
import com.lannelix.fashuobao.datasource.PrefStore;

/**
 * The product of a category ("1" or "2") of the current subject.
 */
public class GetProductApi extends AbsRequest<GetProductApi.Form, GetProductResult> {

    public GetProductApi(String categoryCode, Response.Listener<GetProductResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getProductApiUrl(), new Form(categoryCode), listener, errorListener, act, GetProductResult.class);
    }

    static class Form extends SubjectForm {
        String category_id;

        Form(String categoryCode) {
            // Read when the request is built, so changing the current subject later does not
            // change a form already created.
            super(PrefStore.getInstance().getCurrentSubjectId());
            category_id = categoryCode;
        }
    }
}
