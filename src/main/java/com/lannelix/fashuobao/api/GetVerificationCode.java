/*
 * POSTs a phone number and a code type with the session fields and returns a VerificationCode.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.VerificationCode;

/**
 * Asks for a code sent to the phone: type 1 to register, 2 to find the password.
 */
public class GetVerificationCode extends AbsRequest<GetVerificationCode.Form, VerificationCode> {

    /**
     * The phone comes before the type, the order the Form constructor takes.
     */
    public GetVerificationCode(Response.Listener<VerificationCode> listener, String phone, int type,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getVCodeUrl(), new Form(phone, type), listener, errorListener, act, VerificationCode.class);
    }

    static class Form extends UniForm {
        String mobile;
        /**
         * Sent unchecked: only 1 and 2 have a meaning, and any other int reaches the server as is.
         */
        int type;

        Form(String mobile, int type) {
            this.mobile = mobile;
            this.type = type;
        }
    }
}
