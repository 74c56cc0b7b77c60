/*
 * Pairs a question id with its status code. status is an unchecked int, so a fresh instance reads
 * 0, the answered-wrong code, until it is set.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

/**
 * One question's result in a report: status 1 correct, 0 answered wrong, 2 not answered.
 */
public class AnswerReport extends BaseData {
    private int questionId;
    private int status;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
