/*
 * One request serves both sign-up paths: all six fields are posted whichever path is used, and the
 * answer is parsed as a RegisterResult.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.fashuobao.data.api.RegisterResult;

/**
 * Registers by phone ("android" platform, verification code) or for a platform account (platform and
 * its uid, no code). Carries no session: uid here is the platform uid.
 */
public class RegisterApi extends AbsRequest<RegisterApi.Form, RegisterResult> {

    /**
     * userName is sent as mobile; every field is passed on each call, so the caller also supplies
     * the ones its path does not use.
     */
    public RegisterApi(Response.Listener<RegisterResult> listener, String userName, String password, String vCode,
            String inviteCode, String platform, String uid, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getRegUrl(), new Form(userName, password, vCode, inviteCode, platform, uid), listener, errorListener, act, RegisterResult.class);
    }

    /**
     * BaseForm rather than UniForm, so no session uid or sid is added next to the platform uid.
     */
    static class Form extends BaseForm {
        String mobile;
        String password;
        String vcode;
        String invite_code;
        String platform;
        String uid;

        Form(String mobile, String password, String vcode, String inviteCode, String platform, String uid) {
            this.mobile = mobile;
            this.password = password;
            this.vcode = vcode;
            invite_code = inviteCode;
            this.platform = platform;
            this.uid = uid;
        }
    }
}
