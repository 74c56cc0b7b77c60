/*
 * Posts the platform name, platform uid, user name and phone number to FCUrl.getBindPlatformUrl()
 * and hands the IntegerResult to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * Binds a platform uid to an existing account. Carries no session: uid is the platform uid.
 */
public class BindPlatformApi extends AbsRequest<BindPlatformApi.Form, IntegerResult> {

    public BindPlatformApi(String platform, String uid, String userName, String phone,
            Response.Listener<IntegerResult> listener, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getBindPlatformUrl(), new Form(platform, uid, userName, phone), listener, errorListener, act, IntegerResult.class);
    }

    /**
     * Extends BaseForm directly, not UniForm like most forms here, and stores userName as
     * user_name and phone as mobile.
     */
    static class Form extends BaseForm {
        String platform;
        String uid;
        String user_name;
        String mobile;

        Form(String platform, String uid, String userName, String mobile) {
            this.platform = platform;
            this.uid = uid;
            user_name = userName;
            this.mobile = mobile;
        }
    }
}
