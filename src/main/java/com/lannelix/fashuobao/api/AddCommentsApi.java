/*
 * Posts a new keypoint comment: a Form holding the keypoint id, through KpForm, and the text goes
 * to FCUrl.addCommentsUrl(), and the reply is parsed as IntegerResult for the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * Adds a comment to a keypoint; the result is the new comment id.
 */
public class AddCommentsApi extends AbsRequest<AddCommentsApi.Form, IntegerResult> {

    public AddCommentsApi(int kpId, String content, Response.Listener<IntegerResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.addCommentsUrl(), new Form(kpId, content), listener, errorListener, act, IntegerResult.class);
    }

    static class Form extends KpForm {
        /**
         * Stored as given; nothing here checks whether the text is empty or how long it is.
         */
        String content;

        Form(int kpId, String content) {
            super(kpId);
            this.content = content;
        }
    }
}
