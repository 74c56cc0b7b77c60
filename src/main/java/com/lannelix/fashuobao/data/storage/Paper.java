/*
 * Holds one paper with its questions and turns them into two parallel arrays. getQuestionIds and
 * getQuestionScores walk paperQuestions in the same order, so index i of both arrays refers to the
 * same question. Both read paperQuestions directly, so it must have been set first. A null array
 * throws NullPointerException, and an empty one gives two empty arrays.
 */
package com.lannelix.fashuobao.data.storage;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.data.question.PaperQuestion;

/**
 * A paper as paper.json and the paper table hold it. type 0 is a past exam paper, 1 a mock paper.
 */
public class Paper extends BaseData {
    private int id;
    private String name;
    private int type;
    private int subjectId;
    private int sort;
    private PaperQuestion[] paperQuestions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public PaperQuestion[] getPaperQuestions() {
        return paperQuestions;
    }

    public void setPaperQuestions(PaperQuestion[] paperQuestions) {
        this.paperQuestions = paperQuestions;
    }

    /**
     * The question ids in paper order.
     */
    public int[] getQuestionIds() {
        int[] ids = new int[paperQuestions.length];
        for (int i = 0; i < ids.length; i++) {
            // A null entry in paperQuestions throws here, as it does in getQuestionScores.
            ids[i] = paperQuestions[i].getQuestionId();
        }
        return ids;
    }

    /**
     * Each question's score in paper order, rounded to a whole point.
     */
    public int[] getQuestionScores() {
        int[] scores = new int[paperQuestions.length];
        for (int i = 0; i < scores.length; i++) {
            // Math.round of a float returns an int, so getScores must yield a float to be stored
            // without a cast. It rounds half up: 2.5 becomes 3, 2.4 becomes 2 and -0.5 becomes 0.
            scores[i] = Math.round(paperQuestions[i].getScores());
        }
        return scores;
    }
}
