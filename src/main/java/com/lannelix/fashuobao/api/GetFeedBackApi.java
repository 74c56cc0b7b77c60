/*
 * Fetches the feedback as a GetFeedBackResult with a bare UniForm, so the only values sent are the
 * logged-in uid and its sid, read when the request is built.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetFeedBackResult;

public class GetFeedBackApi extends AbsRequest<UniForm, GetFeedBackResult> {

    public GetFeedBackApi(Response.Listener<GetFeedBackResult> listener, Response.ErrorListener errorListener,
            FCActivity act) {
        super(Method.POST, FCUrl.getFeedbackUrl(), new UniForm(), listener, errorListener, act, GetFeedBackResult.class);
    }
}
