/*
 * Carries the result of one exercise: subject and exercise ids, correct rate, correct and wrong
 * counts, total score and per-answer reports, each behind a getter and setter that do no checks.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

public class ExerciseReport extends BaseData {
    private int subjectId;
    private int exerciseId;
    /**
     * correctRate is stored as given; nothing here derives it from correctCount and wrong or keeps
     * the three consistent.
     */
    private double correctRate;
    private int correctCount;
    private int wrong;
    private float totalScore;
    private AnswerReport[] answerReport;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(double correctRate) {
        this.correctRate = correctRate;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public AnswerReport[] getAnswerReport() {
        return answerReport;
    }

    public void setAnswerReport(AnswerReport[] answerReport) {
        this.answerReport = answerReport;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }
}
