/*
 * Answer whose content is a single choice string, compared by string equality to judge
 * correctness.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.fashuobao.util.AnswerUtils;
import com.lannelix.fashuobao.util.StringUtils;

public class ChoiceAnswer extends Answer {
    private String choice;

    public ChoiceAnswer() {}
    
    public ChoiceAnswer(String choice) {
        this();
        this.choice = choice;
    }
    
    /**
     * AnswerUtils.toString turns the index array into the stored string, so equality compares that
     * string form.
     */
    public ChoiceAnswer(int[] choiceIndexes) {
        this();
        this.choice = AnswerUtils.toString(choiceIndexes);
    }
    
    @Override
    public boolean equals(Object o) {
        boolean isEqual = true;
        // The same reference is always equal; otherwise both objects must be ChoiceAnswer, and a
        // null choice never matches, not even another null.
        if (this != o) {
            if (o instanceof ChoiceAnswer) {
                ChoiceAnswer standardAnswer = (ChoiceAnswer)o;
                isEqual = choice != null && choice.equals(standardAnswer.choice);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal choices give equal hashes, and a null choice hashes to 0.
        return choice == null ? 0 : choice.hashCode();
    }
    
    @Override
    public String toString() {
        return "choice : " + choice;
    }

    @Override
    public boolean isDone() {
        return !StringUtils.isBlank(choice);
    }
}
