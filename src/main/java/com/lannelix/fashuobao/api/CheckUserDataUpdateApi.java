/*
 * Asks whether one subject's user data is newer than a given version: a Form holding both values
 * is posted to FCUrl.getCheckUserDataUpdateApiUrl(), and the reply is parsed as
 * CheckUserDataUpdateResult.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.CheckUserDataUpdateResult;

public class CheckUserDataUpdateApi extends AbsRequest<CheckUserDataUpdateApi.Form, CheckUserDataUpdateResult> {

    /**
     * Unlike the other requests here, the subject and version come between the success listener
     * and the error listener.
     */
    public CheckUserDataUpdateApi(Response.Listener<CheckUserDataUpdateResult> listener, int subjectId,
            int userDataVersion, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getCheckUserDataUpdateApiUrl(), new Form(subjectId, userDataVersion), listener, errorListener, act, CheckUserDataUpdateResult.class);
    }

    /**
     * SubjectForm holds the subject id, and this form adds user_data_version.
     */
    static class Form extends SubjectForm {
        int user_data_version;

        Form(int subjectId, int userDataVersion) {
            super(subjectId);
            user_data_version = userDataVersion;
        }
    }
}
