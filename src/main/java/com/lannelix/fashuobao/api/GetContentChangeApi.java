/*
 * POSTs the subject id, the content version and the need-paper flag with the session fields, and
 * passes a GetContentChangeResult to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;

/**
 * Content changes of a subject after a content version; needPaper 1 also asks for all papers.
 */
public class GetContentChangeApi extends AbsRequest<GetContentChangeApi.Form, GetContentChangeResult> {

    /**
     * The order subjectId, contentVersion, needPaper is the order the Form constructor takes.
     */
    public GetContentChangeApi(Response.Listener<GetContentChangeResult> listener, Response.ErrorListener errorListener,
            FCActivity act, int subjectId, int contentVersion, int needPaper) {
        super(Method.POST, FCUrl.getContentChangeUrl(), new Form(subjectId, contentVersion, needPaper), listener, errorListener, act, GetContentChangeResult.class);
    }

    static class Form extends SubjectForm {
        int content_version;
        /**
         * Only 1 has a stated meaning; any other int is sent unchanged and nothing here checks it.
         */
        int need_paper;

        Form(int subjectId, int contentVersion, int needPaper) {
            super(subjectId);
            content_version = contentVersion;
            need_paper = needPaper;
        }
    }
}
