/*
 * Builds a POST whose form holds the keypoint id and the time cursor on top of the session fields.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetCommentsResult;

/**
 * A page of a keypoint's comments older than the time cursor (seconds, or milliseconds on the first
 * call), newest first.
 */
public class GetCommentsApi extends AbsRequest<GetCommentsApi.Form, GetCommentsResult> {

    /**
     * The cursor comes first and the keypoint id second, the same order the Form constructor
     * takes.
     */
    public GetCommentsApi(long lastCommentTime, int kpId, Response.Listener<GetCommentsResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getCommentsUrl(), new Form(lastCommentTime, kpId), listener, errorListener, act, GetCommentsResult.class);
    }

    static class Form extends KpForm {
        /**
         * Sent exactly as the caller gives it; no unit conversion happens here.
         */
        long time;

        Form(long time, int kpId) {
            super(kpId);
            this.time = time;
        }
    }
}
