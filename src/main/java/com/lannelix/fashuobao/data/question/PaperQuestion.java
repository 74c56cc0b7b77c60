/*
 * Pairs a question id with its score, kept as a float so fractional scores are held exactly as
 * set; both accessors do no checks.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

public class PaperQuestion extends BaseData {
    private int questionId;
    private float scores;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public float getScores() {
        return scores;
    }

    public void setScores(float scores) {
        this.scores = scores;
    }
}
