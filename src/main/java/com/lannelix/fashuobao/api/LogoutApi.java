/*
 * Ends the session by sending just the current uid and sid; the form is read at construction, so
 * it logs out the session active then.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.LogoutResult;

public class LogoutApi extends AbsRequest<UniForm, LogoutResult> {

    public LogoutApi(Response.Listener<LogoutResult> listener, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.logoutUrl(), new UniForm(), listener, errorListener, act, LogoutResult.class);
    }
}
