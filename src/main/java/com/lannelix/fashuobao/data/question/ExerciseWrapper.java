/*
 * Holds one Exercise and reads a question's answer from it by position.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

/**
 * Hands an exercise to the question pages.
 */
public class ExerciseWrapper extends BaseData {
    private Exercise exercise;

    public ExerciseWrapper(Exercise exercise) {
        this.exercise = exercise;
    }

    public Exercise getExercise() {
        return exercise;
    }

    /**
     * The answer at the question's position; null for a question type that takes none.
     */
    public UserAnswer getUserAnswer(int index) {
        // No bounds check of its own; index must be a valid position in the exercise's answer
        // list.
        return exercise.getUserAnswers().get(index);
    }
}
