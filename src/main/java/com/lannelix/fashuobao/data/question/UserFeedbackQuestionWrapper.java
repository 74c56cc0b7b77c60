/*
 * Groups feedback by question; getQuestionIds flattens the groups into an id array for lookups.
 * The feedback bodies stay raw Gson JsonObjects, so fields not modelled here are kept as received.
 */
package com.lannelix.fashuobao.data.question;

import com.google.gson.JsonObject;
import com.lannelix.android.common.data.BaseData;

/**
 * The user's question feedbacks of a subject, one entry per question.
 */
public class UserFeedbackQuestionWrapper extends BaseData {
    private QuestionFeedback[] questionFeedbacks;

    public QuestionFeedback[] getQuestionFeedbacks() {
        return questionFeedbacks;
    }

    public void setQuestionFeedbacks(QuestionFeedback[] questionFeedbacks) {
        this.questionFeedbacks = questionFeedbacks;
    }

    /**
     * The feedbacks' question ids, in the same order as getQuestionFeedbacks.
     */
    public int[] getQuestionIds() {
        // Throws NullPointerException if the array was never set, and an empty array gives empty
        // ids. E.g. feedback for questions 7 and 9 yields {7, 9}.
        int[] ids = new int[questionFeedbacks.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = questionFeedbacks[i].getQuestionId();
        }
        return ids;
    }

    /**
     * One question and the feedbacks on it, each passed on untouched to the page that shows it.
     */
    public static class QuestionFeedback extends BaseData {
        private int questionId;
        private JsonObject[] feedbackContents;

        public int getQuestionId() {
            return questionId;
        }

        public JsonObject[] getFeedbackContents() {
            return feedbackContents;
        }
    }
}
