/*
 * Wraps one answer with an int checked flag and reports whether that answer is done.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

public class UserAnswer extends BaseData {
    private int isChecked;
    /**
     * Starts as an empty ChoiceAnswer, so getAnswer returns an object before setAnswer runs;
     * setAnswer(null) makes isDone false.
     */
    private Answer answer = new ChoiceAnswer();

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public boolean isDone() {
        return answer != null && answer.isDone();
    }
}
