/*
 * Looks up user info by platform and uid through QuerySSOInfoApi and the shared RequestManager.
 * getUserInfo stores the caller's listener and request Bundle in fields. The Volley listeners read
 * those fields when the response or error arrives, so the same Bundle is handed back alongside the
 * LoginResult.
 */
package com.lannelix.fashuobao.mvp.model;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.api.QuerySSOInfoApi;
import com.lannelix.fashuobao.data.api.LoginResult;

public class GetUserInfoByUIDModelImpl implements IGetUserInfoByUIDModel {
    /**
     * Set on each getUserInfo call; replies that arrive later use whatever value the latest call
     * stored.
     */
    Bundle bundle;
    GetUserInfoByUIDListener callback;
    public Response.ErrorListener errorListener = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError e) {
            FCLog.e("GetUserInfo",e);
            callback.onError(e);
        }
    };

    public Response.Listener<LoginResult> listener = new Response.Listener<LoginResult>() {
        @Override
        public void onResponse(LoginResult loginResult) {
            deliverResult(loginResult);
        }
        public void deliverResult(LoginResult loginResult){
            callback.onSuccess(bundle,loginResult);
        }
    };

    public QuerySSOInfoApi querySSOInfoApi;

    @Override
    public void getUserInfo(Bundle requestBundle, GetUserInfoByUIDListener listener) {
        callback = listener;
        bundle = requestBundle;
        // The Bundle must hold the keys platform and uid; getString returns null for an absent
        // key.
        querySSOInfoApi = new QuerySSOInfoApi(this.listener,errorListener,
                requestBundle.getString("platform"),requestBundle.getString("uid"),
                UniRuntime.getInstance().getCurrentActivity());
        RequestManager.getInstance().call(querySSOInfoApi);
    }
}
