/*
 * Callback through which a view receives the exercise mode state as an int.
 */
package com.lannelix.fashuobao.logic.exercisemode;

/**
 * A question-screen view told the mode of the exercise it shows (QuestionBarBottom shows the
 * answer card and commit for state 0).
 */
public interface ExerciseModeObserver {
    void update(int state);
}
