/*
 * Subject-level access over the subject table reached through getDbStore(): counts, lookups by
 * exam, id lists, the exam's drop-down items with study progress, and cascading deletion of a
 * subject. A single lazily created instance serves every caller and keeps no state, so each call
 * reads the tables afresh. Progress figures come from KeypointLogic, and deleteAllData works
 * through the unit, question and paper tables, PaperLogic, ExciseLogic and ExamLogic in turn.
 */
package com.lannelix.fashuobao.logic;

import android.text.TextUtils;

import com.lannelix.android.common.util.NumberFormatUtils;
import com.lannelix.fashuobao.data.home.SelectSubjectDropDownItem;
import com.lannelix.fashuobao.data.home.Subject;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.storage.SubjectTable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The subjects stored on the device (the downloaded ones).
 */
public class SubjectLogic extends BaseLogic {

    private static SubjectLogic instance;

    private SubjectLogic() {
    }

    public static SubjectLogic getInstance() {
        if (null == instance) {
            instance = new SubjectLogic();
        }
        return instance;
    }

    private SubjectTable getSubjectTable() {
        return getDbStore().getSubjectTable();
    }

    public int getSubjectCount() {
        return getSubjectTable().getSubjectCount();
    }

    public List<Subject> getSubjectsByExamId(int examId) {
        return getSubjectTable().getSubjectsByExamId(examId);
    }

    public void setSubject(Subject subject) {
        getSubjectTable().setSubjectTable(subject);
    }

    /**
     * The stored subject ids as strings, in ascending order.
     */
    public Set<String> getSubjectIds() {
        // LinkedHashSet keeps the order the table gives and drops any repeated id.
        Set<String> ids = new LinkedHashSet<String>();
        for (Integer id : getSubjectTable().getListSubjectId()) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    /**
     * The stored subject ids joined by commas, "" when there is none.
     */
    public String getAllSubjectIdsOfString() {
        // With ids 3 and 7 stored the result is "3,7".
        return TextUtils.join(",", getSubjectIds());
    }

    /**
     * The stored subjects of the current subject's exam, each with its study progress (percent of
     * keypoints grasped), the current one selected. Empty while no stored subject is current.
     */
    public List<SelectSubjectDropDownItem> getListSubjectOfExam() {
        int currentSubjectId = getCurrentSubjectId();
        Subject current = getSubjectTable().getSubject(currentSubjectId);
        // A current id with no stored row gives an empty list, never null.
        if (current == null) {
            return new ArrayList<SelectSubjectDropDownItem>();
        }
        List<SelectSubjectDropDownItem> items = getSubjectTable().getListSubjectOfExam(
                current.getExamId());
        KeypointLogic keypointLogic = KeypointLogic.getInstance();
        for (SelectSubjectDropDownItem item : items) {
            int total = keypointLogic.getKeypointCount(item.getSubjectId());
            int grasped = keypointLogic.getGraspedKeypointCount(item.getSubjectId());
            // The zero guard covers a subject without keypoints; otherwise 7 grasped of 30 gives
            // 700/30 = 23.33… before it goes through NumberFormatUtils.format with 1.
            item.setStudyProgress(total == 0 ? 0 : NumberFormatUtils.format(grasped * 100f / total, 1));
            // Compared with the id read at the start, so only the current subject is marked
            // selected.
            item.setSelected(item.getSubjectId() == currentSubjectId);
        }
        return items;
    }

    /**
     * Removes a subject with its content (units, keypoints, questions, papers) and the current
     * user's exercises and reports in it; the exam goes too once none of its subjects is left.
     */
    public void deleteAllData(int subjectId) {
        // Read before deleteSubject because the exam id is needed at the end, and the row is gone
        // after the next line.
        Subject subject = getSubjectTable().getSubject(subjectId);
        getSubjectTable().deleteSubject(subjectId);
        getDbStore().getUnitTable().deleteUnits(subjectId);
        KeypointLogic.getInstance().deleteKeypointOfSubject(subjectId);
        getDbStore().getOfflineQuestionTable().deleteQuestionsBySubjectId(subjectId);
        for (Paper paper : getDbStore().getPaperTable().getListPaperBySubjectId(subjectId)) {
            getDbStore().getPaperTable().deletePaper(paper.getId());
        }
        // Runs after the papers are deleted, so the saved per-type counts drop to zero; run
        // earlier, it would save the old counts.
        PaperLogic.getInstance().updatePaperCount(subjectId);
        ExciseLogic.getInstance().deleteExercise(subjectId);
        ExciseLogic.getInstance().deleteExerciseReport(subjectId);
        // Checked after deleteSubject, so the removed subject no longer counts; a null subject (an
        // id never stored) skips the exam cleanup.
        if (subject != null && getSubjectsByExamId(subject.getExamId()).isEmpty()) {
            ExamLogic.getInstace().deleteExam(subject.getExamId());
        }
    }
}
