/*
 * Builds the paper list with per-user state and keeps the per-type paper counts in preferences in
 * step with the paper table. getListUserPaper copies each stored paper into a UserPaper, then
 * derives the test count, last score and status from ExciseLogic's exercises and reports for that
 * paper. updatePaperCount must run after papers are added or deleted, as
 * SubjectLogic.deleteAllData does, so that the saved counts match the table.
 */
package com.lannelix.fashuobao.logic.question;

import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.data.question.UserPaper;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.logic.BaseLogic;
import com.lannelix.fashuobao.logic.ExciseLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * Papers (type 0 past exam papers, 1 mock papers) and the current user's tests of them. A test of
 * a paper is an exercise of type 4 whose unit id is the paper id; it is done once it has a report.
 */
public class PaperLogic extends BaseLogic {

    private static final int PAPER_EXERCISE_TYPE = 4;

    private static PaperLogic instance;

    private PaperLogic() {
    }

    public static PaperLogic getInstance() {
        if (null == instance) {
            instance = new PaperLogic();
        }
        return instance;
    }

    /**
     * The current subject's papers with the user's state: status 1 while a test is unfinished,
     * else 2 once a test is done (score of the last one) and 0 before any test.
     */
    public List<UserPaper> getListUserPaper() {
        ExciseLogic exciseLogic = ExciseLogic.getInstance();
        List<UserPaper> userPapers = new ArrayList<UserPaper>();
        for (Paper paper : getDbStore().getPaperTable().getListPaper()) {
            UserPaper userPaper = new UserPaper();
            userPaper.setId(paper.getId());
            userPaper.setName(paper.getName());
            userPaper.setType(paper.getType());
            userPaper.setSubjectId(paper.getSubjectId());
            userPaper.setSort(paper.getSort());
            userPaper.setPaperQuestions(paper.getPaperQuestions());

            ExerciseReport lastReport = null;
            int lastExerciseId = 0;
            int testTime = 0;
            boolean unfinished = false;
            // Type 4 exercises of this paper id; each one without a report is an unfinished test.
            for (Exercise exercise : exciseLogic.getListExercise(paper.getId(), PAPER_EXERCISE_TYPE)) {
                ExerciseReport report = exciseLogic.getExerciseReport(exercise.getExciseId());
                if (report == null) {
                    unfinished = true;
                } else {
                    testTime++;
                    // The highest reported exercise id is taken as the latest; reports on
                    // exercises 12 and 15 give lastExerciseId 15 and its score.
                    if (lastReport == null || exercise.getExciseId() > lastExerciseId) {
                        lastReport = report;
                        lastExerciseId = exercise.getExciseId();
                    }
                }
            }
            userPaper.setTestTime(testTime);
            if (lastReport != null) {
                userPaper.setHistroyExerciseId(lastExerciseId);
                // The total score is rounded to the nearest int, so 87.5 becomes 88.
                userPaper.setScore(Math.round(lastReport.getTotalScore()));
            }
            // Unfinished wins over done: a paper with one report and one open test gets status 1,
            // while testTime stays 1.
            userPaper.setStatus(unfinished ? 1 : (lastReport != null ? 2 : 0));
            userPapers.add(userPaper);
        }
        return userPapers;
    }

    /**
     * Papers of the current subject of a type (0 past exam papers, 1 mock papers).
     */
    public int getPaperCount(int type) {
        return getDbStore().getPaperTable().getPaperCount(getCurrentSubjectId(), type);
    }

    /**
     * All papers of the current subject.
     */
    public int getPaperCount() {
        // Counts every type by reading the whole list instead of asking the table for a count.
        return getDbStore().getPaperTable().getListPaper().size();
    }

    /**
     * Stores the subject's paper count per type, as the paper list reads them.
     */
    public void updatePaperCount(int subjectId) {
        // Only types 0 and 1 are saved, so a paper of any other type is not counted.
        for (int type = 0; type <= 1; type++) {
            getPrefStore().savePaperCount(subjectId, type,
                    getDbStore().getPaperTable().getPaperCount(subjectId, type));
        }
    }
}
