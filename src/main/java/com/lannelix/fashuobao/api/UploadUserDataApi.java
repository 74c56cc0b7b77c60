/*
 * Sends the given UserDatas to the server as a POST request for the subject currently chosen in
 * PrefStore. The response is parsed into an UploadUserDataResult and given to the listener;
 * failures go to the error listener. AbsRequest does the sending, with the Form below as the
 * request body.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.UploadUserDataResult;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.sync.data.UserDatas;

/**
 * Uploads the user data of the current subject.
 */
public class UploadUserDataApi extends AbsRequest<UploadUserDataApi.Form, UploadUserDataResult> {

    public UploadUserDataApi(Response.Listener<UploadUserDataResult> listener, UserDatas userDatas,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getUploadUserDataApi(), new Form(userDatas), listener, errorListener, act, UploadUserDataResult.class);
    }

    /**
     * Adds the uploaded user data to the subject id that SubjectForm takes in its constructor.
     */
    static class Form extends SubjectForm {
        UserDatas user_datas;

        Form(UserDatas userDatas) {
            // The subject id is read from PrefStore only once, when the request is built. If the
            // subject changes before the request goes out, the old id is still sent.
            super(PrefStore.getInstance().getCurrentSubjectId());
            user_datas = userDatas;
        }
    }
}
