/*
 * Logs in with phone and password: both go into a form with the session fields, and the
 * LoginResult is handed to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.LoginResult;

public class LoginApi extends AbsRequest<LoginApi.Form, LoginResult> {

    public LoginApi(Response.Listener<LoginResult> listener, String userName, String password,
            Response.ErrorListener errorListener, FCActivity act) {
        // The userName parameter is sent as the form's mobile field.
        super(Method.POST, FCUrl.getLoginUrl(), new Form(userName, password), listener, errorListener, act, LoginResult.class);
    }

    static class Form extends UniForm {
        String mobile;
        String password;

        Form(String mobile, String password) {
            this.mobile = mobile;
            this.password = password;
        }
    }
}
