/*
 * Builds, stores and reads practice exercises for the logged-in user. Each create path fills
 * parallel per-position arrays (question ids, keypoint ids, question types), seeds empty answers
 * keyed by position, inserts the exercise through the exercise table and keeps the returned id.
 * The three paths differ in where the questions come from: keypoint selection through
 * QuestionLogic, a stored paper, or the user's wrong questions. filterExercise later drops
 * questions no longer in the subject and keeps those arrays and the answer map aligned. The
 * remaining methods hand reads, counts and deletes to DbStore tables, adding the current user id.
 */
package com.lannelix.fashuobao.logic;

import android.util.Pair;

import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.constants.StatisticConst;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExciseLogic extends BaseLogic {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static ExciseLogic instance;

    public static ExciseLogic getInstance() {

        if (null == instance) {
            instance = new ExciseLogic();
        }
        return instance;
    }

    /**
     * Boxes each int in order. Arrays.asList returns a fixed-size list backed by the array, so add
     * or remove on the result throws UnsupportedOperationException.
     */
    public static List<Integer> arrayTolist(int[] questionId) {
        Integer[] arrays = new Integer[questionId.length];

        for (int i = 0; i < questionId.length; i++) {
            arrays[i] = questionId[i];
        }
        return Arrays.asList(arrays);
    }

    /**
     * Duplicates collapse in the HashSet, but the set does not keep input order. For example, [4,
     * 2, 4] gives a two-element array holding 2 and 4 in set iteration order. An empty input gives
     * an empty array.
     */
    public static int[] arrayUnique(int[] questionIds) {
        Set<Integer> set = new HashSet<Integer>();
        set.addAll(arrayTolist(questionIds));
        return CollectionUtils.toIntArray(set);
    }

    /**
     * Returns null, and stores nothing, when the unit yields no keypoints or no questions.
     * Otherwise the exercise is saved and returned with its new id set.
     */
    @SuppressWarnings("unchecked")
    public Exercise createExercise(int id, int subjectId, int exciseType) {
        Exercise exercise = new Exercise();
        exercise.setExciseType(exciseType);

        // Only brush and chapter exercises get type 1; every other kind keeps the Exercise's
        // default.
        if (exciseType == StatisticConst.EXERCISE_TYPE_BRUSH || exciseType == StatisticConst.EXERCISE_TYPE_CHAPTER) {
            exercise.setType(1);
        }

        exercise.setUnitId(id);

        int[] keypointIds = getKeypointIds(id, subjectId, exciseType);
        // Duplicates are removed before the empty check, so a keypoint listed twice is not passed
        // twice to the question selection below.
        keypointIds = arrayUnique(keypointIds);
        if (keypointIds.length == 0) {
            return null;
        }
        for (int j = 0; j < keypointIds.length; j++) {
            FCLog.d(this, keypointIds[j] + " kpId");
        }
        // Passed unchanged to QuestionLogic as the per-keypoint argument; subject exercises pass 0
        // instead of 3.
        int maxOfOneKp = 3;

        if (exciseType == StatisticConst.EXERCISE_TYPE_SUBJECT) {
            maxOfOneKp = 0;
        }

        List<Pair<Integer, Integer>> questionKeypointPair = getQuestionKeypointPairs(keypointIds,
                maxOfOneKp);

        if (questionKeypointPair.size() == 0) {
            // the unit has no question
            return null;
        }

        // keypointIds is reused. From here it holds one keypoint per question, aligned with
        // questionIds, and no longer the unique list above.
        int[] questionIds = new int[questionKeypointPair.size()];
        keypointIds = new int[questionKeypointPair.size()];
        int position = 0;
        for (Pair<Integer, Integer> pair : questionKeypointPair) {
            questionIds[position] = pair.first;
            keypointIds[position] = pair.second;
            position++;
        }

        exercise.setQuestionIds(questionIds);
        exercise.setKeypointIds(keypointIds);

        exercise.setCreateTime(System.currentTimeMillis());
        exercise.setSubjectId(subjectId);
        exercise.setUserId(getCurrentLoginUserId());

        // The types are fetched for the same id array, so index i of the types matches index i of
        // questionIds.
        exercise.setQuestionTypes(QuestionLogic.getInstance().getQuestionTypes(questionIds));

        // Keys are positions in questionIds, not question ids, and positions of other question
        // types get no entry; filterExercise relies on this when it re-numbers the keys.
        Map<Integer, UserAnswer> userAnswerMap = new HashMap<Integer, UserAnswer>();
        for (int i = 0; i < exercise.getQuestionTypes().length; i++) {
            UserAnswer userAnswer = null;
            int questionType = exercise.getQuestionTypes()[i];
            // choice and judgement questions start with an empty choice answer
            if ((questionType == 1)
                    || (questionType == 2)
                    || (questionType == 3)) {

                userAnswer = new UserAnswer();
                userAnswer.setAnswer(new ChoiceAnswer());
                userAnswerMap.put(i, userAnswer);
            }
        }

        exercise.setUserAnswers(userAnswerMap);

        // The insert happens last, once every array and the answer map are filled, and the
        // returned row id is stored on the exercise.
        exercise.setExciseId(getDbStore().getExciseTable().createExercise(exercise));
        return exercise;
    }

    /**
     * Builds an exercise from a stored paper identified by id, keeping the paper's question
     * scores; the question types come from the stored questions rather than a QuestionLogic
     * lookup.
     */
    @SuppressWarnings("unchecked")
    public Exercise createPaperExercise(int id, int subjectId, int exciseType) {
        Exercise exercise = new Exercise();
        exercise.setExciseType(exciseType);

        if (exciseType == StatisticConst.EXERCISE_TYPE_BRUSH || exciseType == StatisticConst.EXERCISE_TYPE_CHAPTER) {
            exercise.setType(1);
        }

        exercise.setUnitId(id);

        int[] questionIds = null;
        int[] keypointIds = null;
        int[] questionTypes = null;
        int[] scores = null;
        // The paper's ids only select the stored questions. Ids, keypoints and types are then all
        // read from that one question list, so they stay aligned, while the scores are taken from
        // the paper in the paper's own order.
        Paper paper = getDbStore().getPaperTable().getPaper(id);
        questionIds = paper.getQuestionIds();
        List<OfflineQuestion> listQuestion = getDbStore().getOfflineQuestionTable()
                .getListQuestion(questionIds);
        questionIds = getQuestionIds(listQuestion);
        keypointIds = getKeypointIds(listQuestion);
        questionTypes = getQuestionTypes(listQuestion);
        scores = paper.getQuestionScores();

        exercise.setQuestionIds(questionIds);
        exercise.setKeypointIds(keypointIds);

        exercise.setCreateTime(System.currentTimeMillis());
        exercise.setSubjectId(subjectId);
        exercise.setUserId(getCurrentLoginUserId());

        exercise.setQuestionTypes(questionTypes);
        exercise.setQuestionScores(scores);

        Map<Integer, UserAnswer> userAnswerMap = new HashMap<Integer, UserAnswer>();
        for (int i = 0; i < exercise.getQuestionTypes().length; i++) {
            UserAnswer userAnswer = null;
            int questionType = exercise.getQuestionTypes()[i];
            // choice and judgement questions start with an empty choice answer
            if ((questionType == 1)
                    || (questionType == 2)
                    || (questionType == 3)) {

                userAnswer = new UserAnswer();
                userAnswer.setAnswer(new ChoiceAnswer());
                userAnswerMap.put(i, userAnswer);
            }
        }

        exercise.setUserAnswers(userAnswerMap);

        exercise.setExciseId(getDbStore().getExciseTable().createExercise(exercise));
        return exercise;
    }

    /**
     * Builds an exercise from the current user's wrong questions in a subject. It never returns
     * null: an empty wrong list still stores an exercise with empty arrays.
     */
    @SuppressWarnings("unchecked")
    public Exercise createWrongQuestionExercise(int subjectId) {
        Exercise exercise = new Exercise();
        exercise.setExciseType(StatisticConst.EXERCISE_TYPE_WRONG);

        exercise.setType(0);

        // For this kind the unit id holds the subject id.
        exercise.setUnitId(subjectId);

        List<OfflineQuestion> wrongQuestions = getDbStore()
                .getUserWrongQuestionTable()
                .getListWrongQuestionBySubjectId(subjectId, UserLogic.getInstance().getLoginUserId(),
                        15);

        int[] questionIds = getQuestionIds(wrongQuestions);

        int[] keypointIds = getKeypointIds(wrongQuestions);
        int[] questionTypes = getQuestionTypes(wrongQuestions);

        exercise.setQuestionIds(questionIds);
        exercise.setKeypointIds(keypointIds);

        exercise.setCreateTime(System.currentTimeMillis());
        exercise.setSubjectId(subjectId);
        exercise.setUserId(getCurrentLoginUserId());

        exercise.setQuestionTypes(questionTypes);

        Map<Integer, UserAnswer> userAnswerMap = new HashMap<Integer, UserAnswer>();
        for (int i = 0; i < exercise.getQuestionTypes().length; i++) {
            UserAnswer userAnswer = null;
            int questionType = exercise.getQuestionTypes()[i];
            // choice and judgement questions start with an empty choice answer
            if ((questionType == 1)
                    || (questionType == 2)
                    || (questionType == 3)) {

                userAnswer = new UserAnswer();
                userAnswer.setAnswer(new ChoiceAnswer());
                userAnswerMap.put(i, userAnswer);
            }
        }

        exercise.setUserAnswers(userAnswerMap);

        exercise.setExciseId(getDbStore().getExciseTable().createExercise(exercise));
        return exercise;
    }

    public int[] getQuestionIds(int unitId) {
        return QuestionLogic.getInstance().getQuestionIds(unitId);
    }

    /**
     * Reads topic_id in list order; an empty list gives an empty array.
     */
    public int[] getQuestionIds(List<OfflineQuestion> listQuestion) {
        int[] questionIds = new int[listQuestion.size()];
        for (int i = 0; i < questionIds.length; i++) {
            questionIds[i] = listQuestion.get(i).getTopic_id();
        }
        return questionIds;
    }

    public List<Pair<Integer, Integer>> getQuestionKeypointPairs(int[] keypointIds, int maxOfOne) {
        return QuestionLogic.getInstance().getQuestionKeypointPairs(keypointIds, maxOfOne);
    }

    /**
     * Picks the keypoint source by exercise kind. Brush uses the subject, chapter uses the unit's
     * keypoints, and unit uses the unit-exercise keypoints. Any other kind, subject included,
     * takes every keypoint under the id.
     */
    public int[] getKeypointIds(int unitId, int subjectId, int exciseType) {

        if (exciseType == StatisticConst.EXERCISE_TYPE_BRUSH) {
            return QuestionLogic.getInstance().getBrushQuestionKeypointIds(subjectId);
        } else if (exciseType == StatisticConst.EXERCISE_TYPE_CHAPTER) {
            return QuestionLogic.getInstance().getKeypointIds(unitId);
        } else if (exciseType == StatisticConst.EXERCISE_TYPE_UNIT) {
            return QuestionLogic.getInstance().getUnitExerciseKeypoint(unitId);
        } else {
            return QuestionLogic.getInstance().getAllKeypointIds(unitId);
        }
    }

    /**
     * Looks up each question on its own in the offline question table, so the result has one
     * keypoint per id, in the same positions.
     */
    public int[] getKeypointIds(int[] questionIds) {
        int[] keypointIds = new int[questionIds.length];
        for (int i = 0; i < questionIds.length; i++) {
            OfflineQuestion question = getDbStore().getOfflineQuestionTable().getQuestion(
                    questionIds[i]);
            keypointIds[i] = question.getKp_id();
        }

        return keypointIds;
    }

    public int[] getKeypointIds(List<OfflineQuestion> listQuestion) {
        int[] keypointIds = new int[listQuestion.size()];
        int i = 0;
        for (OfflineQuestion question : listQuestion) {
            keypointIds[i] = question.getKp_id();
            i++;
        }
        return keypointIds;
    }

    /**
     * Returns each question's topic type id in list order.
     */
    public int[] getQuestionTypes(List<OfflineQuestion> listQuestion) {
        int[] questionTypes = new int[listQuestion.size()];
        int i = 0;
        for (OfflineQuestion question : listQuestion) {
            questionTypes[i] = question.getTopic_type_id();
            i++;
        }
        return questionTypes;
    }

    public void saveExerciseAnswer(final Exercise exercise) {
        getDbStore().getExciseTable().updateExerciseAnswer(exercise);
    }

    public void saveExercise(Exercise exercise) {
        getDbStore().getExciseTable().updateExercise(exercise);
    }

    /**
     * Scoped to the unit, the subject and the current user together.
     */
    public Exercise getUnCompletedExercise(int unitId, int subjectId) {
        return getDbStore().getExciseTable()
                .getUnCompletedExercise(unitId, subjectId, getCurrentLoginUserId());
    }

    public Exercise getExercise(int exerciseId) {
        return getDbStore().getExciseTable().getExercise(exerciseId);
    }

    public Exercise getLastExercise(int unitId) {
        return getDbStore().getExciseTable().getLastExercise(unitId, getCurrentLoginUserId());
    }

    public void saveUserReport(ExerciseReport exerciseReport) {
        getDbStore().getUserReportTable().saveExerciseReport(exerciseReport,
                getCurrentLoginUserId());
    }

    public ExerciseReport getExerciseReport(int exerciseId) {
        return getDbStore().getUserReportTable().getExerciseReport(exerciseId);
    }

    public Exercise getHistoryExercise(int id, int subjectId) {
        return getDbStore().getExciseTable().getHistoryExercise(
                id, getCurrentLoginUserId(), subjectId);
    }

    public Exercise getHistoryExercise(int id) {
        return getDbStore().getExciseTable().getHistoryExercise(
                id, getCurrentLoginUserId());
    }

    public int getExerciseCount(int subjectId) {
        return getDbStore().getExciseTable().getExerciseCount(subjectId, getCurrentLoginUserId());
    }

    public List<Exercise> getListExercise(int unitId, int subjectId) {
        return getDbStore().getExciseTable().getListExercise(unitId, subjectId,
                getCurrentLoginUserId());
    }

    /**
     * Adds the question count of every listed exercise, so a question that appears in two
     * exercises counts twice.
     */
    public int getBrushQuestionCount(int subjectId, int userId) {
        List<Exercise> exercises = getListExercise(subjectId, userId);
        int count = 0;
        for (Exercise ex : exercises) {
            count = count + ex.getQuestionIds().length;
        }
        return count;
    }

    /**
     * If reading an exercise's report throws, the error is logged and that exercise still adds to
     * the total but not to the right count. Two 10-question exercises, one with 7 correct and one
     * whose report read fails, give (7, 20).
     */
    public Pair<Integer, Integer> getRightAndTotalBrushQuestionPair(int subjectId, int userId) {
        List<Exercise> exercises = getListExercise(subjectId, userId);
        int right = 0;
        int total = 0;
        for (Exercise ex : exercises) {
            total = total + ex.getQuestionIds().length;
            try {
                right = right + getExerciseReport(ex.getExciseId()).getCorrectCount();
            } catch (Exception e) {
                FCLog.e(this, e);
            }
        }
        return new Pair<Integer, Integer>(right, total);
    }

    public void deleteExercise(int subjectId) {
        getDbStore().getExciseTable().deleteExercises(subjectId, getCurrentLoginUserId());
    }

    public void deleteExerciseById(int exciseId) {
        getDbStore().getExciseTable().deleteExerciseById(exciseId, getCurrentLoginUserId());
    }

    public void deleteExerciseReport(int subjectId) {
        getDbStore().getUserReportTable().deleteExerciseReports(subjectId, getCurrentLoginUserId());
    }

    /**
     * Edits the given exercise in place and returns that same object. Trace with ids [5, 7, 9, 11]
     * where the subject no longer holds 7: the new ids are [5, 9, 11], the removed position is 1,
     * position 1 is cut from the keypoint and type arrays, and answers keyed 0, 2, 3 become 0, 1,
     * 2.
     */
    public Exercise filterExercise(Exercise exercise) {

        FCLog.d(this, "before filter:" + exercise.writeJson());
        int[] questionIds = exercise.getQuestionIds();
        // An empty exercise is returned as is, without loading the subject's question list.
        if (questionIds.length == 0) {
            return exercise;
        }

        List<Integer> allQuestionIds = new ArrayList<Integer>();
        allQuestionIds = QuestionLogic.getInstance().getListQuestionId(exercise.getSubjectId());

        List<Integer> oldIds = new ArrayList<Integer>();
        oldIds = arrayTolist(questionIds);

        List<Integer> newIds = new ArrayList<Integer>();
        // Keeps the exercise's own order; only ids still in the subject remain.
        newIds = intersect(oldIds, allQuestionIds);
        FCLog.d(this, "after question filter:" + exercise.writeJson());
        // intersect can only drop entries, so an equal length means nothing was removed and the
        // exercise is left unchanged.
        if (newIds.size() != questionIds.length) {
            exercise.setQuestionIds(CollectionUtils.toIntArray(newIds));

            List<Integer> removeQuestion = diff(oldIds, newIds);
            List<Integer> removeIndex = new ArrayList<Integer>();

            // Collects every position holding a removed id, so an id repeated at two positions
            // yields both.
            for (int i = 0; i < removeQuestion.size(); i++) {
                for (int t = 0; t < questionIds.length; t++) {
                    if (removeQuestion.get(i) == questionIds[t]) {
                        removeIndex.add(t);
                    }
                }
            }

            // Edited in place. Entries are removed by original position before re-numbering,
            // the last position first, so the positions still to remove do not shift.
            Map<Integer, UserAnswer> userAnswerMap = exercise.getUserAnswers();

            Collections.sort(removeIndex, Collections.reverseOrder());
            for (Integer i : removeIndex) {
                FCLog.d(this, "i:" + i + " remove:" + exercise.writeJson());
                exercise.setKeypointIds(CollectionUtils.remove(exercise.getKeypointIds(), i, 1));
                exercise.setQuestionTypes(CollectionUtils.remove(exercise.getQuestionTypes(), i, 1));
                userAnswerMap.remove(i);

            }

            // re-number the remaining answers: each moves down by the removed positions before it
            Map<Integer, UserAnswer> renumberedAnswers = new HashMap<Integer, UserAnswer>();
            Iterator iterator = userAnswerMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, UserAnswer> entry = (Map.Entry<Integer, UserAnswer>) iterator.next();
                UserAnswer value = entry.getValue();
                int index = entry.getKey();
                // Each removed position below this key moves it down by one: with position 1
                // removed, key 3 becomes 2 while key 0 stays.
                for (Integer i : removeIndex) {
                    if (i < entry.getKey()) {
                        index--;
                    }
                }
                renumberedAnswers.put(new Integer(index), value);
            }
            exercise.setUserAnswers(renumberedAnswers);
            FCLog.d(this, "after delete:" + exercise.writeJson());
        }

        FCLog.d(this, "after filter:" + exercise.writeJson());
        return exercise;
    }

    /**
     * Works on a copy of a, so neither argument changes. Collections.copy needs a destination at
     * least as long as the source, hence the list pre-filled with a.size() nulls. retainAll then
     * keeps a's order and any repeats found in b.
     */
    public List intersect(List a, List b) {
        List list = new ArrayList(Arrays.asList(new Object[a.size()]));
        Collections.copy(list, a);
        list.retainAll(b);
        return list;
    }

    /**
     * Same copy-then-filter approach as intersect, but keeps the elements of a that are absent
     * from b, in a's order.
     */
    public List diff(List a, List b) {
        List list = new ArrayList(Arrays.asList(new Object[a.size()]));
        Collections.copy(list, a);
        list.removeAll(b);
        return list;
    }

}
