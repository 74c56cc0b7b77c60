/*
 * Prefetcher whose load finds the user's wrong record of one question in the subject given at
 * construction; with no record the slot stays null and is retried on each tryToGet.
 */
package com.lannelix.fashuobao.logic.question;

import com.lannelix.fashuobao.data.question.UserWrongQuestion;

/**
 * The current user's wrong-question records (with the answer given) by question id.
 */
public class UserWrongQuestionPrefetcher extends Prefetcher<UserWrongQuestion> {

    public UserWrongQuestionPrefetcher(int subjectId, int[] questionIds,
            UserWrongQuestion[] userWrongQuestions) {
        super(subjectId, questionIds, userWrongQuestions);
    }

    @Override
    protected UserWrongQuestion load(int id) {
        return QuestionLogic.getInstance().getUserWrongQuestion(subjectId, id);
    }
}
