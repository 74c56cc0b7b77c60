/*
 * Drives the stored data directly through the tables and prefs, and through the logic classes over
 * them, on two subjects. User data is kept apart per user and subject: purchases, wrong and
 * collected questions, search history, keypoint reads and exercises. Counts and wrappers are built
 * from those rows, a guest's rows move to a user who logs in, and a parsed content change is
 * applied to a subject. Each test writes rows with the helpers at the end and then reads them back
 * through a second path. The keypoint helper stores titles encrypted, so reads have to decrypt
 * them.
 */
package com.lannelix.fashuobao.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.util.Pair;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.data.HistorySearchItemData;
import com.lannelix.fashuobao.data.KeypointWithUserData;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserCollectQuestion;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.logic.UnitLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.sync.process.ContentSyncWorker;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The rules of the app's stored data that the jobs rest on: the tables per user and subject, the
 * prefs, and the logic over them (counts, guest data, content changes).
 */
public class StorageRulesTest extends AppTest {
    /**
     * Matches the subject id in the content change JSON below, so that change applies to the
     * current subject.
     */
    private static final int SUBJECT = 32;
    /**
     * Used only to show that rows of another subject are left out.
     */
    private static final int OTHER_SUBJECT = 33;

    private DbStore db;
    private PrefStore prefs;

    @Before
    public void setUp() {
        db = DataSource.getInstance().getDbStore();
        prefs = DataSource.getInstance().getPrefStore();
        // Paper counts and the content change are read for the current subject, so every test
        // starts with SUBJECT current.
        prefs.saveCurrentSubjectId(SUBJECT);
    }

    @Test
    public void loggingOutForgetsTheUserButNotTheSubject() {
        prefs.saveCurrentLoginUserId(42);
        prefs.saveSid("s-42");
        prefs.saveUserName("13800000000");
        prefs.setAliasSeted(true);
        assertEquals(42, UserLogic.getInstance().getLoginUserId());

        // Clears the login id, session id, user name and alias flag, but not the current subject.
        prefs.cleanUserAuthInfo();
        assertEquals(0, UserLogic.getInstance().getLoginUserId());
        assertEquals("", prefs.getSid());
        assertEquals("", prefs.getUserName());
        assertFalse(prefs.isAliasSeted());
        assertEquals(SUBJECT, prefs.getCurrentSubjectId());
    }

    @Test
    public void paperCountsBelongToTheCurrentSubject() {
        // The arguments are subject, paper type and count; the reads below take only the type and
        // use the current subject.
        prefs.savePaperCount(SUBJECT, 0, 3);
        prefs.savePaperCount(SUBJECT, 1, 5);
        assertEquals(3, prefs.getPaperCount(0));
        assertEquals(5, prefs.getPaperCount(1));
        // No count was saved for the other subject, so it reads 0.
        prefs.saveCurrentSubjectId(OTHER_SUBJECT);
        assertEquals(0, prefs.getPaperCount(0));
    }

    @Test
    public void aUserWhoHasNotPaidStaysLocked() {
        prefs.saveCurrentLoginUserId(7);
        assertTrue(PayLogic.getInstace().isPaperLocked(SUBJECT, "1"));

        // The purchase goes to user 7, the logged-in user, and only for paper "1" of SUBJECT.
        PayLogic.getInstace().addPurchase(SUBJECT, "1");
        assertFalse(PayLogic.getInstace().isPaperLocked(SUBJECT, "1"));
        assertTrue(PayLogic.getInstace().isPaperLocked(SUBJECT, "2"));
        assertTrue(PayLogic.getInstace().isPaperLocked(OTHER_SUBJECT, "1"));

        prefs.saveCurrentLoginUserId(8);
        assertTrue(PayLogic.getInstace().isPaperLocked(SUBJECT, "1"));
        // Purchase rows are keyed by user: user 8 has none, while user 7 keeps the one it bought.
        assertEquals(0, db.getUserPurchaseTable().getPurChase(8, SUBJECT, 1));
        assertEquals(1, db.getUserPurchaseTable().getPurChase(7, SUBJECT, 1));
    }

    @Test
    public void wrongQuestionsAreKeptPerUserAndSubject() {
        // Chapter and keypoint ids don't matter here; only the question rows are needed.
        addQuestion(101, SUBJECT, 0, 0);
        addQuestion(102, SUBJECT, 0, 0);
        addQuestion(201, OTHER_SUBJECT, 0, 0);
        UserWrongQuestionTable table = db.getUserWrongQuestionTable();
        table.addWrongQuestion(wrong(101, SUBJECT, 0, "0"), 1);
        table.addWrongQuestion(wrong(102, SUBJECT, 0, "1,2"), 1);
        table.addWrongQuestion(wrong(201, OTHER_SUBJECT, 0, "0"), 1);
        // User 2 also has question 101 wrong, which must not show up in user 1's lists.
        table.addWrongQuestion(wrong(101, SUBJECT, 0, "3"), 2);

        // User 1 in SUBJECT has 101 and 102; 201 is in the other subject and user 2's 101 belongs
        // to another user.
        List<UserWrongQuestion> wrong = table.getListUserWrongQuestion(SUBJECT, 1);
        assertEquals(2, wrong.size());
        // The list's order isn't fixed here, so 102 is found by its id.
        UserWrongQuestion q102 = wrong.get(0).getQuestionId() == 102 ? wrong.get(0) : wrong.get(1);
        assertEquals("1,2", ((ChoiceAnswer) q102.getUserAnswer().getAnswer()).getChoice());
        // The third argument caps the rows returned: 15 gives both questions, 1 gives one.
        assertEquals(2, table.getListWrongQuestionBySubjectId(SUBJECT, 1, 15).size());
        assertEquals(1, table.getListWrongQuestionBySubjectId(SUBJECT, 1, 1).size());

        // Deletes only user 1's row for 101; user 2's row and the other subject's row stay.
        table.deleteWrongQuestion(101, 1);
        wrong = table.getListUserWrongQuestion(SUBJECT, 1);
        assertEquals(1, wrong.size());
        assertEquals(102, wrong.get(0).getQuestionId());
        assertEquals(1, table.getListUserWrongQuestion(SUBJECT, 2).size());
        assertEquals(1, table.getListUserWrongQuestion(OTHER_SUBJECT, 1).size());
    }

    @Test
    public void collectedQuestionsAreKeptPerUser() {
        addQuestion(101, SUBJECT, 0, 0);
        UserCollectQuestion collect = new UserCollectQuestion();
        collect.setQuestionId(101);
        collect.setSubjectId(SUBJECT);
        db.getUserCollectQuestionTable().addCollectQuestion(collect, 1);

        assertEquals(1, db.getUserCollectQuestionTable().getListCollectQuestion(SUBJECT, 1).size());
        assertEquals(0, db.getUserCollectQuestionTable().getListCollectQuestion(SUBJECT, 2).size());
        // The collected flag on a stored question is per user: set for user 1, unset for user 2.
        assertEquals(1, db.getOfflineQuestionTable().getUserQuestion(101, 1).getIsCollected());
        assertEquals(0, db.getOfflineQuestionTable().getUserQuestion(101, 2).getIsCollected());

        db.getUserCollectQuestionTable().deleteCollectQuestion(101, 1);
        assertEquals(0, db.getUserCollectQuestionTable().getListCollectQuestion(SUBJECT, 1).size());
        // Removing the collection clears user 1's flag as well.
        assertEquals(0, db.getOfflineQuestionTable().getUserQuestion(101, 1).getIsCollected());
    }

    @Test
    public void searchHistoryKeepsTheNewestTenPerUserAndSubject() {
        SearchHistoryTable table = db.getSearchHistoryTable();
        // Twelve searches for one user and subject; only the newest ten are returned, newest
        // first, so kw12 down to kw3.
        for (int i = 1; i <= 12; i++) {
            table.insetOneHistory("kw" + i, 1, SUBJECT);
        }
        table.insetOneHistory("other", 2, SUBJECT);
        table.insetOneHistory("other subject", 1, OTHER_SUBJECT);

        List<HistorySearchItemData> history = table.getSearchHistory(1, SUBJECT);
        assertEquals(10, history.size());
        assertEquals("kw12", history.get(0).getKeyword());
        assertEquals("kw3", history.get(9).getKeyword());

        // A repeated keyword moves to the front and the list stays at ten.
        table.insetOneHistory("kw1", 1, SUBJECT);
        history = table.getSearchHistory(1, SUBJECT);
        assertEquals("kw1", history.get(0).getKeyword());
        assertEquals(10, history.size());
        assertEquals(1, table.getSearchHistory(2, SUBJECT).size());
    }

    @Test
    public void keypointGraspAndReadsAreKeptPerUser() throws Exception {
        // Keypoints 5 and 6 are in unit 40 of SUBJECT; 9 is in the other subject, so it is left
        // out of SUBJECT's grasp count.
        addKeyPoint(5, 40, SUBJECT, "Contract");
        addKeyPoint(6, 40, SUBJECT, "Tort");
        addKeyPoint(9, 50, OTHER_SUBJECT, "Elsewhere");
        UserKeyPointTable table = db.getUserKeyPointTable();
        // The helper's arguments are keypoint, grasp flag and read count; the table's second
        // argument is the user.
        table.addUserKeypoint(userKeyPoint(5, 1, 3), 1);
        table.addUserKeypoint(userKeyPoint(9, 1, 1), 1);
        table.addUserKeypoint(userKeyPoint(5, 0, 1), 2);

        // Only user 1's keypoint 5 is grasped in SUBJECT; keypoint 9 is in the other subject and
        // user 2 has not grasped 5.
        assertEquals(1, table.getGraspedKpCount(SUBJECT, 1));
        assertEquals(0, table.getGraspedKpCount(SUBJECT, 2));
        // This read takes the user first and the keypoint second, the reverse of the add call's
        // order.
        UserKeyPoint mine = table.getUserKeypoint(1, 5);
        mine.setReadTimes(4);
        mine.setIsGrasp(0);
        table.updateUserKeypoint(mine, 1);
        assertEquals(4, table.getUserKeypoint(1, 5).getReadTimes());
        assertEquals(1, table.getUserKeypoint(2, 5).getReadTimes());
        assertEquals(0, table.getGraspedKpCount(SUBJECT, 1));
        // A keypoint the user never touched has no row, so the read returns null.
        assertNull(table.getUserKeypoint(2, 6));

        // Both keypoints of unit 40 are listed with user 1's data: 5 has 4 reads after the update,
        // and 6 has no row, so it shows 0. Keypoint 5 comes before 6 here; the helper gives each a
        // sort value equal to its id.
        List<KeypointWithUserData> unit = db.getKeyPointTable().getKeypointWithUserDataByUnit(40, 1);
        assertEquals(2, unit.size());
        // The title comes back as plain text, so this read undoes the encryption addKeyPoint
        // applied.
        assertEquals("Contract", unit.get(0).getKp_content());
        assertEquals(4, unit.get(0).getRead_times());
        assertEquals(0, unit.get(1).getRead_times());
        assertEquals(1, db.getKeyPointTable().getKeypointWithUserDataByUnit(40, 2).get(0).getRead_times());
    }

    @Test
    public void anExerciseIsUncompletedUntilItsReportIsSaved() {
        Exercise exercise = new Exercise();
        exercise.setExciseType(0);
        exercise.setUnitId(40);
        exercise.setSubjectId(SUBJECT);
        exercise.setUserId(1);
        exercise.setQuestionIds(new int[] { 101, 102 });
        exercise.setKeypointIds(new int[] { 5, 6 });
        exercise.setQuestionTypes(new int[] { 1, 1 });
        exercise.getUserAnswers().put(0, new UserAnswer());
        // The id assigned by the table links the report below to this exercise.
        int id = db.getExciseTable().createExercise(exercise);
        assertTrue(id > 0);

        // The arguments are unit, exercise type and user; another user has nothing uncompleted,
        // and without a report there is no history.
        Exercise uncompleted = db.getExciseTable().getUnCompletedExercise(40, 0, 1);
        assertNotNull(uncompleted);
        assertEquals(id, uncompleted.getExciseId());
        assertEquals(2, uncompleted.getQuestionIds().length);
        assertNull(db.getExciseTable().getUnCompletedExercise(40, 0, 2));
        assertNull(db.getExciseTable().getHistoryExercise(40, 1));

        ExerciseReport report = new ExerciseReport();
        report.setExerciseId(id);
        report.setSubjectId(SUBJECT);
        report.setCorrectCount(1);
        // Saving a report for the exercise id makes the exercise count as done: it leaves the
        // uncompleted lookup and becomes the unit's history.
        db.getUserReportTable().saveExerciseReport(report, 1);
        assertNull(db.getExciseTable().getUnCompletedExercise(40, 0, 1));
        assertEquals(id, db.getExciseTable().getHistoryExercise(40, 1).getExciseId());
        assertEquals(1, db.getUserReportTable().getExerciseReport(id).getCorrectCount());
    }

    @Test
    public void anExerciseKeepsKeypointsTypesAndAnswersWithTheQuestionsStillStored() {
        // Only 102 and 104 are stored, in chapter 10 with keypoints 2 and 4.
        addQuestion(102, SUBJECT, 10, 2);
        addQuestion(104, SUBJECT, 10, 4);
        // 101 and 103 are no longer in the subject; 102 has no answer entry
        Exercise exercise = new Exercise();
        exercise.setSubjectId(SUBJECT);
        exercise.setQuestionIds(new int[] { 101, 102, 103, 104 });
        exercise.setKeypointIds(new int[] { 1, 2, 3, 4 });
        exercise.setQuestionTypes(new int[] { 1, 4, 1, 1 });
        UserAnswer last = new UserAnswer();
        exercise.getUserAnswers().put(0, new UserAnswer());
        exercise.getUserAnswers().put(2, new UserAnswer());
        exercise.getUserAnswers().put(3, last);

        // Entries whose question is not stored are dropped from all three arrays together. Answers
        // are keyed by the new positions: 104 moves from index 3 to 1, so its answer moves with
        // it. The answers at 0 and 2 belonged to dropped questions, so one answer is left.
        ExciseLogic.getInstance().filterExercise(exercise);
        assertArrayEquals(new int[] { 102, 104 }, exercise.getQuestionIds());
        assertArrayEquals(new int[] { 2, 4 }, exercise.getKeypointIds());
        assertArrayEquals(new int[] { 4, 1 }, exercise.getQuestionTypes());
        assertEquals(1, exercise.getUserAnswers().size());
        assertSame(last, exercise.getUserAnswers().get(1));
    }

    @Test
    public void whatAGuestDidInTheSubjectGoesToTheUserWhoLogsIn() {
        addQuestion(101, SUBJECT, 10, 1001);
        addQuestion(102, SUBJECT, 10, 1002);
        QuestionLogic logic = QuestionLogic.getInstance();
        // No user is logged in yet, so these go to user 0, like the direct table writes beside
        // them.
        logic.collectionQuestion(101, 10, SUBJECT, 1001, true);
        logic.saveListWrongQuestion(Arrays.asList(wrong(102, SUBJECT, 10, "1")));
        db.getUserWrongQuestionTable().addWrongQuestion(wrong(201, OTHER_SUBJECT, 0, "0"), 0);
        addKeyPoint(5, 40, SUBJECT, "Contract");
        db.getUserKeyPointTable().addUserKeypoint(userKeyPoint(5, 1, 2), 0);
        // User 9 is marked as synced for SUBJECT; after the move below this flag reads 0.
        db.getUserSubjectTable().updateUserDataSynced(SUBJECT, 9, 1);

        prefs.saveCurrentLoginUserId(9);
        assertEquals(0, logic.getCollectAndWrongQuestionCount(SUBJECT).first.intValue());
        // Moves the guest's rows for SUBJECT only to user 9: the other subject's wrong question
        // 201 stays with user 0 (checked below).
        UserLogic.getInstance().addUnLoginDataToCurrentLoginUser(SUBJECT);

        Pair<Integer, Integer> counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(1, counts.first.intValue());
        assertEquals(1, counts.second.intValue());
        assertEquals(1, db.getUserKeyPointTable().getGraspedKpCount(SUBJECT, 9));
        assertNull(db.getUserKeyPointTable().getUserKeypoint(0, 5));
        assertEquals(1, db.getUserWrongQuestionTable().getListUserWrongQuestion(OTHER_SUBJECT, 0).size());
        assertEquals(0, db.getUserSubjectTable().getUserDataSynced(SUBJECT, 9));
        // Back as guest, both counts are 0, so the rows were moved rather than copied.
        prefs.saveCurrentLoginUserId(0);
        counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(0, counts.first.intValue());
        assertEquals(0, counts.second.intValue());
    }

    @Test
    public void countsComeAsWrongThenCollectedAndTheWrapperListsWrongFirst() {
        prefs.saveCurrentLoginUserId(7);
        addQuestion(101, SUBJECT, 10, 1001);
        addQuestion(102, SUBJECT, 10, 1002);
        addQuestion(103, SUBJECT, 11, 1003);
        QuestionLogic logic = QuestionLogic.getInstance();
        // User 7 has two wrong questions in chapter 10 and collects 103 in chapter 11, and also
        // 999, which is not a stored question.
        logic.saveListWrongQuestion(Arrays.asList(wrong(101, SUBJECT, 10, "1"), wrong(102, SUBJECT, 10, "1")));
        logic.collectionQuestion(103, 11, SUBJECT, 1003, true);
        logic.collectionQuestion(999, 11, SUBJECT, 1003, true);

        Pair<Integer, Integer> counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        // The pair is wrong count first, then collected count; the collected count of 2 includes
        // question 999.
        assertEquals(2, counts.first.intValue());
        assertEquals(2, counts.second.intValue());

        // Question 999 is not stored, so the wrapper leaves it out.
        WrongCollectedQuestionWrapper wrapper = logic.getWrongCollectedQuestionWrapper(SUBJECT, true);
        assertEquals(2, wrapper.getWrongQuestionCount());
        assertEquals(1, wrapper.getCollectQuestionCount());
        // Wrong questions fill indexes 0 and 1, so the collected 103 comes third, with its
        // category and keypoint 1003.
        assertEquals(103, wrapper.getQuestionIds()[2]);
        assertEquals(WrongCollectedQuestionWrapper.QuestionCategory.COLLECTED,
                wrapper.getQuestionCategory()[2]);
        assertEquals(1003, wrapper.getKpIds()[2]);

        // With false the id is read as a chapter: chapter 11 holds only the collected 103, and the
        // wrong ones are in chapter 10.
        WrongCollectedQuestionWrapper chapter = logic.getWrongCollectedQuestionWrapper(11, false);
        assertEquals(0, chapter.getWrongQuestionCount());
        assertEquals(1, chapter.getCollectQuestionCount());

        logic.removeWrongQuestion(101);
        logic.collectionQuestion(103, 11, SUBJECT, 1003, false);
        counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        // That leaves wrong question 102, and question 999, which is still counted as collected.
        assertEquals(1, counts.first.intValue());
        assertEquals(1, counts.second.intValue());
    }

    @Test
    public void aContentChangeIsAppliedToTheSubject() throws Exception {
        // Unit 1 and question 500 are what the change below deletes, starting from content version
        // 1.
        Unit old = new Unit();
        old.setUnit_id(1);
        old.setSubject_id(SUBJECT);
        db.getUnitTable().setUnit(old);
        addQuestion(500, SUBJECT, 1, 0);
        ContentSyncLogic.getInstance().addDataVersion(SUBJECT, 1);

        // The change moves SUBJECT to version 5: it adds unit 2, question 601 in unit 2 and paper
        // 7 of type 1, and deletes unit 1 and question 500.
        GetContentChangeResult change = JsonMapper.parseJsonObject("{\"subject_id\":32,\"content_version\":5,"
                + "\"units\":[{\"unit_id\":2,\"unit_name\":\"U2\",\"unit_parent_id\":0,\"subject_id\":32,\"sort\":1}],"
                + "\"topics\":[{\"topic_id\":601,\"topic_type_id\":3,\"subject_id\":32,\"kp_id\":0,\"title\":\"t\","
                + "\"options\":[{\"tsi_content\":\"a\",\"is_true\":1},{\"tsi_content\":\"b\",\"is_true\":0}],\"unit_id\":2}],"
                + "\"papers\":[{\"id\":7,\"name\":\"P\",\"type\":1,\"subjectId\":32,\"paperQuestions\":[]}],"
                + "\"deleted\":{\"units\":[1],\"topics\":[500]}}", GetContentChangeResult.class);
        final List<String> calls = new ArrayList<String>();
        // run() is called directly, so the work and its callbacks finish on this thread before the
        // asserts.
        new ContentSyncWorker(change, new ContentSyncWorker.ContentSyncCallBack() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFail() {
                calls.add("fail");
            }
        }).run();

        assertEquals(Arrays.asList("start", "success"), calls);
        List<Unit> units = UnitLogic.getInstance().getUnitOfSubject(SUBJECT);
        assertEquals(1, units.size());
        assertEquals(2, units.get(0).getUnit_id());
        assertNull(QuestionLogic.getInstance().getQuestion(500));
        assertNotNull(QuestionLogic.getInstance().getQuestion(601));
        assertEquals(5, ContentSyncLogic.getInstance().getLeastContentVersion(SUBJECT));
        // The one paper of type 1 is counted both by the paper logic and in the prefs under the
        // current subject.
        assertEquals(1, PaperLogic.getInstance().getPaperCount(1));
        assertEquals(1, prefs.getPaperCount(1));
    }

    /**
     * Stores a single-choice question with no options under a given chapter and keypoint; only the
     * ids matter to the tests.
     */
    private void addQuestion(int id, int subjectId, int chapterId, int kpId) {
        OfflineQuestion question = new OfflineQuestion();
        question.setTopic_id(id);
        question.setTopic_type_id(1);
        question.setSubject_id(subjectId);
        question.setKp_id(kpId);
        question.setTitle("question " + id);
        question.setChapter_id(chapterId);
        question.setOptions(new ArrayList<Options>());
        db.getOfflineQuestionTable().setOfflineQuestion(question);
    }

    /**
     * A wrong question in a given unit, with the user's choice held as a choice answer.
     */
    private static UserWrongQuestion wrong(int questionId, int subjectId, int unitId, String choice) {
        UserWrongQuestion wrong = new UserWrongQuestion();
        wrong.setQuestionId(questionId);
        wrong.setSubjectId(subjectId);
        wrong.setUnitId(unitId);
        UserAnswer answer = new UserAnswer();
        answer.setAnswer(new ChoiceAnswer(choice));
        wrong.setUserAnswer(answer);
        return wrong;
    }

    private UserKeyPoint userKeyPoint(int kpId, int grasp, int reads) {
        UserKeyPoint userKeyPoint = new UserKeyPoint();
        userKeyPoint.setKpId(kpId);
        userKeyPoint.setIsGrasp(grasp);
        userKeyPoint.setReadTimes(reads);
        return userKeyPoint;
    }

    /** Stored as kp.json carries it: the title DES-encrypted like the content server sends it. */
    private void addKeyPoint(int kpId, int unitId, int subjectId, String title) {
        KeyPoint keyPoint = new KeyPoint();
        keyPoint.setKp_id(kpId);
        keyPoint.setUnit_id(unitId);
        keyPoint.setSubject_id(subjectId);
        keyPoint.setSort(kpId);
        try {
            // The cipher setup has to match the one the keypoint reads decrypt with, or the plain
            // title checked in the keypoint test would not come back.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_KEY".getBytes(), "DES"),
                    new IvParameterSpec("12345678".getBytes()));
            keyPoint.setKp_content(Base64.encodeToString(
                    cipher.doFinal(title.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT));
        } catch (Exception e) {
            // A failed encryption fails the test with its cause attached instead of storing an
            // unreadable title.
            throw new AssertionError(e);
        }
        db.getKeyPointTable().setKeyPoint(keyPoint);
    }
}
