/*
 * Holds an exercise's keypoint, question, type and score arrays plus a map of user answers. Over
 * that map it answers two questions: whether every answer is done, and whether any answer is.
 */
package com.lannelix.fashuobao.data.question;

import java.util.HashMap;
import java.util.Map;

public class Exercise extends BaseExercise {
    private int[] keypointIds;
    private int[] questionIds;
    private int[] questionTypes;
    private Map<Integer, UserAnswer> userAnswers = new HashMap<Integer, UserAnswer>();
    private float[] questionScores;

    public int[] getKeypointIds() {
        return keypointIds;
    }

    public void setKeypointIds(int[] keypointIds) {
        this.keypointIds = keypointIds;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(int[] questionIds) {
        this.questionIds = questionIds;
    }

    public int[] getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(int[] questionTypes) {
        this.questionTypes = questionTypes;
    }

    public Map<Integer, UserAnswer> getUserAnswers() {
        // The lock is held only while reading the reference; the map returned is the live field,
        // so changes through it affect this exercise.
        synchronized (userAnswers) {
            return userAnswers;
        }
    }

    public void setUserAnswers(Map<Integer, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    /**
     * Treats the keys as positions 0 to size-1: answers under keys 0 and 1, both done, give true,
     * but a single answer stored under key 1 is looked up as key 0, found missing, and gives
     * false. A null or empty map also gives false.
     */
    public boolean isAllQuestionDone() {
        if (userAnswers == null || userAnswers.size() == 0) {
            return false;
        }
        for (int i = 0; i < userAnswers.size(); i++) {
            UserAnswer userAnswer = userAnswers.get(i);
            if (userAnswer == null || !userAnswer.isDone()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAnyQuestionDone() {
        if (userAnswers == null) {
            return false;
        }
        // Holds the map's lock for the whole scan, so writers that lock the same map wait until it
        // ends; a null map gives false.
        synchronized (userAnswers) {
            for (UserAnswer userAnswer : userAnswers.values()) {
                if (userAnswer.isDone()) {
                    return true;
                }
            }
            return false;
        }
    }

    public float[] getQuestionScores() {
        return questionScores;
    }

    public void setQuestionScores(float[] questionScores) {
        this.questionScores = questionScores;
    }
}
