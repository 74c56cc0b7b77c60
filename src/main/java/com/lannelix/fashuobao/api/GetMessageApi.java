/*
 * POSTs a time and one string of subject ids with the session fields, and expects an array of
 * GetMessageResult.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetMessageResult;

/**
 * Messages of the given subjects sent after a time (seconds).
 */
public class GetMessageApi extends AbsRequest<GetMessageApi.Form, GetMessageResult[]> {

    public GetMessageApi(Response.Listener<GetMessageResult[]> listener, Response.ErrorListener errorListener,
            FCActivity act, long leastMessageTime, String subjectIds) {
        super(Method.POST, FCUrl.getMessageApiUrl(), new Form(leastMessageTime, subjectIds), listener, errorListener, act, GetMessageResult[].class);
    }

    static class Form extends UniForm {
        long time;
        /**
         * One String, not a list; the caller joins the ids before passing them.
         */
        String subject_ids;

        Form(long time, String subjectIds) {
            this.time = time;
            subject_ids = subjectIds;
        }
    }
}
