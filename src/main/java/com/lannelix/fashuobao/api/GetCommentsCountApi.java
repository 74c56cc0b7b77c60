/*
 * Asks for the number of comments on one keypoint; the form is a bare KpForm, and the count comes
 * back inside an IntegerResult.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

public class GetCommentsCountApi extends AbsRequest<KpForm, IntegerResult> {

    public GetCommentsCountApi(int kpId, Response.Listener<IntegerResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getCommentsCountUrl(), new KpForm(kpId), listener, errorListener, act, IntegerResult.class);
    }
}
