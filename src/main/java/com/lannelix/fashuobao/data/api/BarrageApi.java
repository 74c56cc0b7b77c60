/*
 * Builds a POST to the barrage url whose form carries the text and the current subject id. The
 * reply is parsed into an IntegerResult and delivered to the listener, or errors go to
 * errorListener. The subject id is read from PrefStore when the Form is constructed, so switching
 * subjects afterward does not change a request already built.
 */
package com.lannelix.fashuobao.data.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.api.SubjectForm;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.datasource.PrefStore;

/**
 * Posts a barrage message to the current subject's stream.
 */
public class BarrageApi extends AbsRequest<BarrageApi.Form, IntegerResult> {

    public BarrageApi(String content, Response.Listener<IntegerResult> listener, Response.ErrorListener errorListener,
            FCActivity act) {
        super(Method.POST, FCUrl.sendBarrageUrl(), new Form(content), listener, errorListener, act, IntegerResult.class);
    }

    static class Form extends SubjectForm {
        String content;

        Form(String content) {
            super(PrefStore.getInstance().getCurrentSubjectId());
            this.content = content;
        }
    }
}
