/*
 * Adds the user's progress on one paper to the stored paper fields. The four ints are independent,
 * so this class does not keep status, score and testTime consistent with each other.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.fashuobao.data.storage.Paper;

/**
 * A paper with the user's state: status 0 not tested, 1 in progress, 2 scored; testTime counts
 * the tests taken; histroyExerciseId is the last exercise on it.
 */
public class UserPaper extends Paper {
    private int status;
    /**
     * Meaningful once status is 2; before that it stays at the default 0.
     */
    private int score;
    private int testTime;
    private int histroyExerciseId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public int getHistroyExerciseId() {
        return histroyExerciseId;
    }

    public void setHistroyExerciseId(int histroyExerciseId) {
        this.histroyExerciseId = histroyExerciseId;
    }
}
