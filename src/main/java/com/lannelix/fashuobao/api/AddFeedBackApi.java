/*
 * Sends the user's feedback text in a Form posted to FCUrl.addFeedbackUrl(); the reply is parsed
 * as AddFeedBackResult for the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.AddFeedBackResult;

public class AddFeedBackApi extends AbsRequest<AddFeedBackApi.Form, AddFeedBackResult> {

    public AddFeedBackApi(Response.Listener<AddFeedBackResult> listener, Response.ErrorListener errorListener,
            FCActivity act, String content) {
        super(Method.POST, FCUrl.addFeedbackUrl(), new Form(content), listener, errorListener, act, AddFeedBackResult.class);
    }

    /**
     * Built on UniForm, the same base as CheckPasswordApi's form, with the feedback text as its
     * only field of its own.
     */
    static class Form extends UniForm {
        String content;

        Form(String content) {
            this.content = content;
        }
    }
}
