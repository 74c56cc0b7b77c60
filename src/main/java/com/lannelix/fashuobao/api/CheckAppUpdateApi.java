/*
 * Sends an empty UniForm to FCUrl.checkAppUpdateUrl() and parses the reply as CheckAppUpdateResult
 * for the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.CheckAppUpdateResult;

/**
 * The server compares the version code sent in the "v" header with the latest release.
 */
public class CheckAppUpdateApi extends AbsRequest<UniForm, CheckAppUpdateResult> {

    public CheckAppUpdateApi(Response.Listener<CheckAppUpdateResult> listener, Response.ErrorListener errorListener,
            FCActivity act) {
        // The request has no values of its own, so a bare UniForm is enough.
        super(Method.POST, FCUrl.checkAppUpdateUrl(), new UniForm(), listener, errorListener, act, CheckAppUpdateResult.class);
    }
}
