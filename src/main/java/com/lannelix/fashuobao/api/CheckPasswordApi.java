/*
 * Posts the old and new passwords in one Form to FCUrl.getCheckPasswordUrl() and parses the reply
 * as IntegerResult for the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * Changes the logged-in user's password; the server checks the old one first.
 */
public class CheckPasswordApi extends AbsRequest<CheckPasswordApi.Form, IntegerResult> {

    public CheckPasswordApi(Response.Listener<IntegerResult> listener, Response.ErrorListener errorListener,
            FCActivity act, String oldPassword, String newPassword) {
        super(Method.POST, FCUrl.getCheckPasswordUrl(), new Form(oldPassword, newPassword), listener, errorListener, act, IntegerResult.class);
    }

    static class Form extends UniForm {
        String old_password;
        String new_password;

        /**
         * Both strings are stored as given; this code neither compares them nor checks them for
         * empty values.
         */
        Form(String oldPassword, String newPassword) {
            old_password = oldPassword;
            new_password = newPassword;
        }
    }
}
