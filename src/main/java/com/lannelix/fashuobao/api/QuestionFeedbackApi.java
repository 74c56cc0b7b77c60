/*
 * Sends a question id, a subject id, a report type and free text with the session fields, and
 * returns an IntegerResult.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.IntegerResult;

/**
 * Reports a problem with a question to the editors.
 */
public class QuestionFeedbackApi extends AbsRequest<QuestionFeedbackApi.Form, IntegerResult> {

    /**
     * The listener comes first; questionId, subjectId, type and content then follow in the order
     * the Form constructor takes.
     */
    public QuestionFeedbackApi(Response.Listener<IntegerResult> listener, int questionId, int subjectId, int type,
            String content, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getQuestionFeedbackUrl(), new Form(questionId, subjectId, type, content), listener, errorListener, act, IntegerResult.class);
    }

    static class Form extends SubjectForm {
        int question_id;
        /**
         * Passed through unchecked; no values are defined for it here.
         */
        int type;
        String content;

        Form(int questionId, int subjectId, int type, String content) {
            super(subjectId);
            question_id = questionId;
            this.type = type;
            this.content = content;
        }
    }
}
