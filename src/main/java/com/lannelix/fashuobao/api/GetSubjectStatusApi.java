/*
 * Sends a SubjectForm for one subject and returns an IntegerResult; the caller reads its value, so
 * e.g. 1 counts as open and 0 or a negative value as not.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * Whether the user has the subject open (result above 0).
 */
public class GetSubjectStatusApi extends AbsRequest<SubjectForm, IntegerResult> {

    public GetSubjectStatusApi(int subjectId, Response.Listener<IntegerResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getSubjectStatusUrl(), new SubjectForm(subjectId), listener, errorListener, act, IntegerResult.class);
    }
}
