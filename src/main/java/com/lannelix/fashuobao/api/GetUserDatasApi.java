/*
 * Downloads the stored UserDatas for a subject the caller names, unlike UploadUserDataApi, which
 * always uses the current subject.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.sync.data.UserDatas;

public class GetUserDatasApi extends AbsRequest<SubjectForm, UserDatas> {

    public GetUserDatasApi(Response.Listener<UserDatas> listener, int subjectId, Response.ErrorListener errorListener,
            FCActivity act) {
        super(Method.POST, FCUrl.getUserDataApiUrl(), new SubjectForm(subjectId), listener, errorListener, act, UserDatas.class);
    }
}
