/*
 * POSTs the platform name and the platform uid to the SSO query url and parses a LoginResult, the
 * same type LoginApi returns.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.android.common.network.form.BaseForm;
import com.lannelix.fashuobao.data.api.LoginResult;

/**
 * Logs in the account bound to a platform uid, if any. Carries no session: uid is the platform uid.
 */
public class QuerySSOInfoApi extends AbsRequest<QuerySSOInfoApi.Form, LoginResult> {

    /**
     * The platform comes before the uid, and the activity is last.
     */
    public QuerySSOInfoApi(Response.Listener<LoginResult> listener, Response.ErrorListener errorListener,
            String platform, String uid, FCActivity act) {
        super(Method.POST, FCUrl.getQuerySSOInfoUrl(), new Form(platform, uid), listener, errorListener, act, LoginResult.class);
    }

    /**
     * Extends BaseForm rather than UniForm, so no logged-in uid or sid is added next to the
     * platform uid.
     */
    static class Form extends BaseForm {
        String platform;
        String uid;

        Form(String platform, String uid) {
            this.platform = platform;
            this.uid = uid;
        }
    }
}
