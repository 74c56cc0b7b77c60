/*
 * Groups answer reports under one keypoint id and decides whether that keypoint is grasped.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class KPReport extends BaseData {
    private int kpId;
    private List<AnswerReport> answerReport = new ArrayList<AnswerReport>();

    public int getKpId() {
        return kpId;
    }

    public void setKpId(int kpId) {
        this.kpId = kpId;
    }

    public List<AnswerReport> getAnswerReport() {
        return answerReport;
    }

    public void setAnswerReport(List<AnswerReport> answerReport) {
        this.answerReport = answerReport;
    }

    /**
     * True only when every report's status is 1, the value of Answer.STATUS_CORRECT: statuses 1,
     * 1, -1 give false, and an empty list gives true.
     */
    public boolean isGrasp() {
        for (int i = 0; i < answerReport.size(); i++) {
            if (answerReport.get(i).getStatus() != 1) {
                return false;
            }
        }
        return true;
    }
}
