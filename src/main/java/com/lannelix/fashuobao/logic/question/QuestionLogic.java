/*
 * Central access to questions and to the current user's wrong and collected questions, built on
 * the offline question, wrong and collect tables. It also gathers keypoint ids for units, chapters
 * and the random daily brush through KeypointLogic, and assembles the parallel arrays of
 * WrongCollectedQuestionWrapper. Every method reads the current user and subject afresh from
 * BaseLogic, so the single instance keeps no state of its own. Every write to the wrong and
 * collect tables is followed by markUserDataChanged, which sets the subject's synced flag to 0 for
 * the current user.
 */
package com.lannelix.fashuobao.logic.question;

import android.util.Pair;

import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.OldExam;
import com.lannelix.fashuobao.data.question.UserCollectQuestion;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper.QuestionCategory;
import com.lannelix.fashuobao.logic.BaseLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.storage.OfflineQuestionTable;
import com.lannelix.fashuobao.storage.UserCollectQuestionTable;
import com.lannelix.fashuobao.storage.UserWrongQuestionTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Questions, and the current user's wrong and collected questions. A change to the user's wrong
 * or collected questions marks the user's data of the subject for upload.
 */
public class QuestionLogic extends BaseLogic {

    /**
     * The number of keypoints a daily brush exercise draws its questions from.
     */
    private static final int BRUSH_KEYPOINT_COUNT = 10;

    private static QuestionLogic instance;

    private QuestionLogic() {
    }

    public static QuestionLogic getInstance() {
        if (null == instance) {
            instance = new QuestionLogic();
        }
        return instance;
    }

    private OfflineQuestionTable getQuestionTable() {
        return getDbStore().getOfflineQuestionTable();
    }

    private UserWrongQuestionTable getWrongTable() {
        return getDbStore().getUserWrongQuestionTable();
    }

    private UserCollectQuestionTable getCollectTable() {
        return getDbStore().getUserCollectQuestionTable();
    }

    /**
     * A synced flag of 0 marks the subject's user data as not yet uploaded; every write to the
     * wrong or collect table in this class ends here.
     */
    private void markUserDataChanged(int subjectId) {
        getDbStore().getUserSubjectTable().updateUserDataSynced(subjectId, getCurrentLoginUserId(), 0);
    }


    public UserQuestion getQuestion(int questionId) {
        // The question is read together with the current user's own data, so the result differs
        // between users.
        return getQuestionTable().getUserQuestion(questionId, getCurrentLoginUserId());
    }

    /**
     * The stored questions of the ids, in the order of the ids.
     */
    public List<UserQuestion> getQuestion(int[] questionIds) {
        // An empty id array returns an empty list without querying the table.
        if (questionIds.length == 0) {
            return new ArrayList<UserQuestion>();
        }
        return getQuestionTable().getUserQuestion(questionIds, getCurrentLoginUserId());
    }

    public List<UserQuestion> getListUserQuestion(Integer[] questionIds) {
        // The boxed ids are converted to an int array and take the same path, including the
        // empty-array check.
        return getQuestion(CollectionUtils.toIntArray(Arrays.asList(questionIds)));
    }

    /**
     * Question ids of a unit (at most ten, as the table gives them).
     */
    public int[] getQuestionIds(int unitId) {
        return CollectionUtils.toIntArray(getQuestionTable().getQuestionIds(unitId));
    }

    public List<Integer> getListQuestionId(int subjectId) {
        return getQuestionTable().getQuestionIdsBySubjecId(subjectId);
    }

    /**
     * The type of each question, aligned with the ids.
     */
    public int[] getQuestionTypes(int[] questionIds) {
        int[] types = new int[questionIds.length];
        for (int i = 0; i < questionIds.length; i++) {
            // One table read per id, so a list of n ids costs n queries.
            types[i] = getQuestionTable().getType(questionIds[i]);
        }
        return types;
    }

    /**
     * (question id, keypoint id) of the questions of the keypoints, at most maxOfOne per keypoint
     * (0 for no limit).
     */
    public List<Pair<Integer, Integer>> getQuestionKeypointPairs(int[] keypointIds, int maxOfOne) {
        // No keypoints means no query and an empty list.
        if (keypointIds.length == 0) {
            return new ArrayList<Pair<Integer, Integer>>();
        }
        // maxOfOne goes to the table too; the loop below still enforces it per keypoint on
        // whatever the table returns.
        List<Pair<Integer, Integer>> pairs = getQuestionTable().getQuestionKeypointPairs(keypointIds,
                maxOfOne);
        // A limit of zero or below returns the table's result unchanged.
        if (maxOfOne <= 0) {
            return pairs;
        }
        List<Pair<Integer, Integer>> limited = new ArrayList<Pair<Integer, Integer>>();
        Map<Integer, Integer> perKeypoint = new HashMap<Integer, Integer>();
        for (Pair<Integer, Integer> pair : pairs) {
            // Counts are kept per keypoint id (pair.second); with maxOfOne 2 and pairs
            // (1,9),(2,9),(3,9),(4,5), the result is (1,9),(2,9),(4,5).
            Integer count = perKeypoint.get(pair.second);
            count = count == null ? 1 : count + 1;
            perKeypoint.put(pair.second, count);
            // Pairs of a keypoint past the limit are dropped, so the table's order decides which
            // pairs survive.
            if (count <= maxOfOne) {
                limited.add(pair);
            }
        }
        return limited;
    }


    /**
     * The keypoints of one unit (a section).
     */
    public int[] getKeypointIds(int unitId) {
        // LinkedHashSet keeps keypoint order and drops ids repeated across units.
        Set<Integer> ids = new LinkedHashSet<Integer>();
        // A null notGrasped skips the grasp check.
        addKeypointIds(ids, null, unitId);
        return CollectionUtils.toIntArray(ids);
    }

    /**
     * The keypoints of a chapter and its sections, for the chapter exercise.
     */
    public int[] getUnitExerciseKeypoint(int unitId) {
        return getAllKeypointIds(unitId);
    }

    /**
     * The keypoints of a chapter and its sections.
     */
    public int[] getAllKeypointIds(int unitId) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        // Sections are looked up under the current subject, not a passed one, so unitId has to
        // belong to the current subject.
        addChapterKeypointIds(ids, null, getCurrentSubjectId(), unitId);
        return CollectionUtils.toIntArray(ids);
    }

    /**
     * Up to BRUSH_KEYPOINT_COUNT keypoints of the subject drawn at random, from those the user
     * has not grasped yet (from all once every one is grasped).
     */
    public int[] getBrushQuestionKeypointIds(int subjectId) {
        Set<Integer> notGrasped = new LinkedHashSet<Integer>();
        Set<Integer> all = new LinkedHashSet<Integer>();
        // Only chapters (parent 0) are walked here; their sections are added inside
        // addChapterKeypointIds.
        for (Unit chapter : getDbStore().getUnitTable().getListUnit(subjectId, 0)) {
            addChapterKeypointIds(all, notGrasped, subjectId, chapter.getUnit_id());
        }
        // Falls back to all keypoints once none is ungrasped; with no keypoints at all the list is
        // empty and so is the result.
        List<Integer> ids = new ArrayList<Integer>(notGrasped.isEmpty() ? all : notGrasped);
        Collections.shuffle(ids);
        // Bounding subList with min handles fewer than ten ids; 4 ungrasped ids give all 4 in
        // shuffled order.
        return CollectionUtils.toIntArray(ids.subList(0, Math.min(BRUSH_KEYPOINT_COUNT, ids.size())));
    }

    /**
     * addKeypointIds for a chapter and each of its sections.
     */
    private void addChapterKeypointIds(Set<Integer> ids, Set<Integer> notGrasped, int subjectId,
            int chapterId) {
        // The chapter's own keypoints come first, then each section's in the table's order.
        addKeypointIds(ids, notGrasped, chapterId);
        for (Unit section : getDbStore().getUnitTable().getListUnit(subjectId, chapterId)) {
            addKeypointIds(ids, notGrasped, section.getUnit_id());
        }
    }

    /**
     * Adds the unit's keypoint ids to ids, and those not grasped by the user to notGrasped (if
     * given).
     */
    private void addKeypointIds(Set<Integer> ids, Set<Integer> notGrasped, int unitId) {
        for (KeypointWithUserData keypoint : KeypointLogic.getInstance()
                .getKeypointWithUserDataByUnitId(unitId)) {
            ids.add(keypoint.getKp_id());
            // Only an is_grasp of exactly 0 counts as not grasped.
            if (notGrasped != null && keypoint.isIs_grasp() == 0) {
                notGrasped.add(keypoint.getKp_id());
            }
        }
    }


    /**
     * The years of the subject's past exam questions.
     */
    public List<OldExam> getListOldExam(int subjectId) {
        List<OldExam> oldExams = new ArrayList<OldExam>();
        // One OldExam per exam time the table returns, in its order.
        for (Integer examTime : getQuestionTable().getListOldExamTime(subjectId)) {
            OldExam oldExam = new OldExam();
            oldExam.setSubjectId(subjectId);
            oldExam.setExamTime(examTime);
            oldExams.add(oldExam);
        }
        return oldExams;
    }


    /**
     * Collects (collected true) or uncollects the question for the current user. unitId is the
     * chapter id.
     */
    public void collectionQuestion(int questionId, int unitId, int subjectId, int kpId,
            boolean collected) {
        // The record keeps subject, chapter and keypoint so that the per-chapter and per-keypoint
        // wrappers can filter by them.
        if (collected) {
            UserCollectQuestion collectQuestion = new UserCollectQuestion();
            collectQuestion.setQuestionId(questionId);
            collectQuestion.setUnitId(unitId);
            collectQuestion.setSubjectId(subjectId);
            collectQuestion.setKpId(kpId);
            getCollectTable().addCollectQuestion(collectQuestion, getCurrentLoginUserId());
        } else {
            // Uncollecting deletes by question id only, for the current user.
            getCollectTable().deleteCollectQuestion(questionId, getCurrentLoginUserId());
        }
        // Both collecting and uncollecting mark the subject as changed.
        markUserDataChanged(subjectId);
    }

    /**
     * The current user's collected questions of the subject, newest first.
     */
    public UserCollectQuestion[] getCollectedQuestions(int subjectId) {
        List<UserCollectQuestion> list = getCollectTable().getListCollectQuestion(subjectId,
                getCurrentLoginUserId());
        // The array is sized to the list, so toArray fills it in place.
        return list.toArray(new UserCollectQuestion[list.size()]);
    }


    public void saveListWrongQuestion(List<UserWrongQuestion> list) {
        // The set gathers each subject once, so a batch in one subject marks it only once, after
        // all rows are written.
        Set<Integer> subjectIds = new LinkedHashSet<Integer>();
        for (UserWrongQuestion wrongQuestion : list) {
            getWrongTable().addWrongQuestion(wrongQuestion, getCurrentLoginUserId());
            subjectIds.add(wrongQuestion.getSubjectId());
        }
        for (Integer subjectId : subjectIds) {
            markUserDataChanged(subjectId);
        }
    }

    public void removeWrongQuestion(int questionId) {
        getWrongTable().deleteWrongQuestion(questionId, getCurrentLoginUserId());
        markUserDataChanged(getCurrentSubjectId());
    }

    public List<UserWrongQuestion> getListWrongQuestion(int subjectId, int unitId, int kpId,
            int userId) {
        // Unlike the other readers, this one takes the user id as an argument instead of using the
        // current user.
        return getWrongTable().getListWrongQuestionBySubjectIdAndUnitIdAndKpId(subjectId, unitId,
                kpId, userId);
    }

    /**
     * The current user's wrong questions of the subject, newest first.
     */
    public UserWrongQuestion[] getUserWrongQuestions(int subjectId) {
        List<UserWrongQuestion> list = getWrongTable().getListUserWrongQuestion(subjectId,
                getCurrentLoginUserId());
        return list.toArray(new UserWrongQuestion[list.size()]);
    }

    /**
     * The current user's wrong-question record of the question; null when there is none.
     */
    public UserWrongQuestion getUserWrongQuestion(int subjectId, int questionId) {
        // Linear scan over the whole list, so each call reads every wrong question of the subject;
        // the wrong-question prefetcher calls it once per slot.
        for (UserWrongQuestion wrongQuestion : getUserWrongQuestions(subjectId)) {
            if (wrongQuestion.getQuestionId() == questionId) {
                return wrongQuestion;
            }
        }
        return null;
    }

    /**
     * (wrong count, collected count) of the current user in the subject.
     */
    public Pair<Integer, Integer> getCollectAndWrongQuestionCount(int subjectId) {
        int userId = getCurrentLoginUserId();
        // Each count loads the full list and takes its size.
        return new Pair<Integer, Integer>(getWrongTable().getListUserWrongQuestion(subjectId, userId).size(),
                getCollectTable().getListCollectQuestion(subjectId, userId).size());
    }


    /**
     * The current user's wrong questions, then collected questions, of a whole subject
     * (isSubject) or of one chapter of the current subject.
     */
    public WrongCollectedQuestionWrapper getWrongCollectedQuestionWrapper(int id, boolean isSubject) {
        int userId = getCurrentLoginUserId();
        // For a chapter id the subject is the current one, so id has to be a chapter of the
        // current subject.
        int subjectId = isSubject ? id : getCurrentSubjectId();
        List<UserWrongQuestion> wrongs = getWrongTable().getListUserWrongQuestion(subjectId, userId);
        List<UserCollectQuestion> collects = getCollectTable().getListCollectQuestion(subjectId, userId);
        // Chapter filtering happens in memory, by comparing each record's unit id with id.
        if (!isSubject) {
            List<UserWrongQuestion> unitWrongs = new ArrayList<UserWrongQuestion>();
            for (UserWrongQuestion wrong : wrongs) {
                if (wrong.getUnitId() == id) {
                    unitWrongs.add(wrong);
                }
            }
            List<UserCollectQuestion> unitCollects = new ArrayList<UserCollectQuestion>();
            for (UserCollectQuestion collect : collects) {
                if (collect.getUnitId() == id) {
                    unitCollects.add(collect);
                }
            }
            wrongs = unitWrongs;
            collects = unitCollects;
        }
        return buildWrapper(wrongs, collects);
    }

    /**
     * The user's wrong questions of one keypoint (subject, chapter and keypoint must all match),
     * then, with includeCollected, the collected ones of that keypoint.
     */
    public WrongCollectedQuestionWrapper getWrongCollectedQuestionWrapper(int subjectId, int unitId,
            int kpId, int userId, boolean includeCollected) {
        List<UserWrongQuestion> wrongs = getListWrongQuestion(subjectId, unitId, kpId, userId);
        List<UserCollectQuestion> collects = new ArrayList<UserCollectQuestion>();
        if (includeCollected) {
            for (UserCollectQuestion collect : getCollectTable().getListCollectQuestion(subjectId, userId)) {
                // Collected records have to match both chapter and keypoint; the query already
                // matches the subject.
                if (collect.getUnitId() == unitId && collect.getKpId() == kpId) {
                    collects.add(collect);
                }
            }
        }
        return buildWrapper(wrongs, collects);
    }

    /**
     * Questions no longer stored are left out.
     */
    private WrongCollectedQuestionWrapper buildWrapper(List<UserWrongQuestion> wrongs,
            List<UserCollectQuestion> collects) {
        // Wrong ids fill the front of the array and collected ids the rest, so an index below
        // wrongs.size() marks a wrong entry.
        int[] allIds = new int[wrongs.size() + collects.size()];
        int n = 0;
        // A question that is both wrong and collected appears twice, once in each group.
        for (UserWrongQuestion wrong : wrongs) {
            allIds[n++] = wrong.getQuestionId();
        }
        for (UserCollectQuestion collect : collects) {
            allIds[n++] = collect.getQuestionId();
        }
        // Questions are keyed by topic id, so the order of allIds, not the table's order, decides
        // the result order.
        Map<Integer, OfflineQuestion> questions = new HashMap<Integer, OfflineQuestion>();
        // Skips the query when both lists are empty.
        if (allIds.length > 0) {
            for (OfflineQuestion question : getQuestionTable().getQuestions(allIds)) {
                questions.put(question.getTopic_id(), question);
            }
        }

        List<OfflineQuestion> entries = new ArrayList<OfflineQuestion>();
        List<QuestionCategory> categories = new ArrayList<QuestionCategory>();
        int wrongCount = 0;
        for (int i = 0; i < allIds.length; i++) {
            OfflineQuestion question = questions.get(allIds[i]);
            // A question no longer stored is skipped and the counts come from what remains; 3
            // wrong and 2 collected with one wrong missing give counts 2 and 2.
            if (question != null) {
                // The category follows the position in allIds, not in entries, so a skipped
                // question never shifts an entry into the other group.
                boolean wrong = i < wrongs.size();
                entries.add(question);
                categories.add(wrong ? QuestionCategory.WRONG : QuestionCategory.COLLECTED);
                if (wrong) {
                    wrongCount++;
                }
            }
        }

        // Parallel arrays with one slot per kept question; the same index gives its id, type,
        // keypoint and category.
        int[] questionIds = new int[entries.size()];
        int[] questionTypes = new int[entries.size()];
        int[] kpIds = new int[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            questionIds[i] = entries.get(i).getTopic_id();
            questionTypes[i] = entries.get(i).getTopic_type_id();
            kpIds[i] = entries.get(i).getKp_id();
        }
        WrongCollectedQuestionWrapper wrapper = new WrongCollectedQuestionWrapper();
        wrapper.setQuestionIds(questionIds);
        wrapper.setQuestionTypes(questionTypes);
        wrapper.setKpIds(kpIds);
        wrapper.setQuestionCategory(categories.toArray(new QuestionCategory[categories.size()]));
        wrapper.setWrongQuestionCount(wrongCount);
        // The collected count is the rest of the kept entries.
        wrapper.setCollectQuestionCount(entries.size() - wrongCount);
        return wrapper;
    }
}
