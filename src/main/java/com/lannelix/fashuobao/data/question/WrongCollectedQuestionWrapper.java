/*
 * Tracks the wrong and collected question counts alongside four arrays that describe questions by
 * position: ids, types, keypoint ids and categories. remove takes one position out of all four
 * arrays at once and lowers the matching count. The arrays stay aligned by index as long as they
 * are changed only through remove.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.android.common.util.CollectionUtils;

public class WrongCollectedQuestionWrapper extends BaseData {
    public enum QuestionCategory {
        WRONG, COLLECTED, EMPTY_WRONG, EMPTY_COLLECTED
    }

    private int wrongQuestionCount;
    private int collectQuestionCount;
    private int[] questionIds;
    private int[] questionTypes;
    private int[] kpIds;
    private QuestionCategory[] questionCategory;

    public int getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    public int getCollectQuestionCount() {
        return collectQuestionCount;
    }

    public void setCollectQuestionCount(int collectQuestionCount) {
        this.collectQuestionCount = collectQuestionCount;
    }

    public int[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(int[] questionIds) {
        this.questionIds = questionIds;
    }

    public QuestionCategory[] getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(QuestionCategory[] questionCategory) {
        this.questionCategory = questionCategory;
    }

    public int[] getKpIds() {
        return kpIds;
    }

    public void setKpIds(int[] kpIds) {
        this.kpIds = kpIds;
    }

    public int[] getQuestionTypes() {
        return questionTypes;
    }

    public void setQuestionTypes(int[] questionTypes) {
        this.questionTypes = questionTypes;
    }

    /**
     * Each array is replaced by what CollectionUtils.remove returns for the same index and a count
     * of 1. isWrong picks which count drops, so wrongQuestionCount 5 becomes 4. The counts are
     * never recomputed from the arrays, so the caller must pass the flag that matches the removed
     * entry.
     */
    public void remove(int index, boolean isWrong) {
        this.questionIds = CollectionUtils.remove(this.questionIds, index, 1);
        this.kpIds = CollectionUtils.remove(this.kpIds, index, 1);
        this.questionTypes = CollectionUtils.remove(this.questionTypes, index, 1);
        this.questionCategory = CollectionUtils.remove(this.questionCategory, index, 1, QuestionCategory.class);
        if (isWrong) {
            wrongQuestionCount--;
        } else {
            collectQuestionCount--;
        }
    }
}
