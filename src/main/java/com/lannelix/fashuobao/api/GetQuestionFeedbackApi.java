/*
 * POSTs a SubjectForm for the given subject to the feedback-get url and expects an array of
 * QuestionFeedback.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.question.UserFeedbackQuestionWrapper;

/**
 * The user's question reports of a subject, with the editors' replies.
 */
public class GetQuestionFeedbackApi extends AbsRequest<SubjectForm, UserFeedbackQuestionWrapper.QuestionFeedback[]> {

    /**
     * The listener comes first, then subjectId, then the error listener; callers must keep this
     * order.
     */
    public GetQuestionFeedbackApi(Response.Listener<UserFeedbackQuestionWrapper.QuestionFeedback[]> listener,
            int subjectId, Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.feedbackGetApi(), new SubjectForm(subjectId), listener, errorListener, act,
                UserFeedbackQuestionWrapper.QuestionFeedback[].class);
    }
}
