/*
 * Prefetcher whose load fetches one question with the current user's data via
 * QuestionLogic.getQuestion; the stored subject id is not used here.
 */
package com.lannelix.fashuobao.logic.question;

import com.lannelix.fashuobao.data.question.UserQuestion;

/**
 * Questions (with the current user's collected flag) by question id.
 */
public class QuestionPrefetcher extends Prefetcher<UserQuestion> {

    public QuestionPrefetcher(int subjectId, int[] questionIds, UserQuestion[] questions) {
        super(subjectId, questionIds, questions);
    }

    @Override
    protected UserQuestion load(int id) {
        return QuestionLogic.getInstance().getQuestion(id);
    }
}
