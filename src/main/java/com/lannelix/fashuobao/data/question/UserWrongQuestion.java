/*
 * Inherits the question, subject, chapter and keypoint ids and adds the UserAnswer given, which
 * stays null until set.
 */
package com.lannelix.fashuobao.data.question;

/**
 * A question the user answered wrong: the fields of a collected question and the answer given.
 */
public class UserWrongQuestion extends UserCollectQuestion {
    private UserAnswer userAnswer;

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }
}
