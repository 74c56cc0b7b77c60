/*
 * POSTs the new password, the code and the phone number with the session fields, and hands the
 * parsed FindPasswordResult to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.FindPasswordResult;

/**
 * Sets a new password for a phone number, checked with a type 2 verification code.
 */
public class FindPasswordApi extends AbsRequest<FindPasswordApi.Form, FindPasswordResult> {

    public FindPasswordApi(Response.Listener<FindPasswordResult> listener, Response.ErrorListener errorListener,
            FCActivity act, String newPassword, String vCode, String userName) {
        // The Form takes the values in the order password, code, user name, and the user name is
        // stored as mobile.
        super(Method.POST, FCUrl.findPasswordUrl(), new Form(newPassword, vCode, userName), listener, errorListener, act, FindPasswordResult.class);
    }

    static class Form extends UniForm {
        String password;
        String vcode;
        String mobile;

        Form(String password, String vcode, String mobile) {
            this.password = password;
            this.vcode = vcode;
            this.mobile = mobile;
        }
    }
}
