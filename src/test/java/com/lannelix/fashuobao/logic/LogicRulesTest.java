package com.lannelix.fashuobao.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.activity.profile.RealQuesstionActivity;
import com.lannelix.fashuobao.alipay.Pay;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;
import com.lannelix.fashuobao.data.api.GetProductResult;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.ChoiceAnswer;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.question.WrongCollectedQuestionWrapper;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.sync.process.ContentSyncWorker;
import com.lannelix.fashuobao.util.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the question, sync, login-gate and pay jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LogicRulesTest {
    private static final int SUBJECT = 32;

    private DbStore db;
    private PrefStore prefs;

    @Before
    public void setUp() throws Exception {
        // Each test runs in a fresh application; the store must open its database there.
        Field instance = DbStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = DataSource.getInstance().getDbStore();
        prefs = DataSource.getInstance().getPrefStore();
        prefs.saveCurrentSubjectId(SUBJECT);
        prefs.saveCurrentLoginUserId(0);
    }

    @Test
    public void theLoginGateSendsAGuestToLoginAndAUserToTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putInt("paperId", 3);

        ActivityUtils.startActivityForResultNeedLogin(activity, RealQuesstionActivity.class, bundle, 0);
        assertEquals(AppConfig.getInstace().getLoginActivityClass().getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ActivityUtils.toActivityNeedLogin(activity, RealQuesstionActivity.class, null);
        assertEquals(AppConfig.getInstace().getLoginActivityClass().getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        prefs.saveCurrentLoginUserId(7);
        ActivityUtils.startActivityForResultNeedLogin(activity, RealQuesstionActivity.class, bundle, 0);
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealQuesstionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("paperId", 0));
    }

    @Test
    public void countsComeAsWrongThenCollectedAndTheWrapperListsWrongFirst() {
        prefs.saveCurrentLoginUserId(7);
        addQuestion(101, 10, 1001);
        addQuestion(102, 10, 1002);
        addQuestion(103, 11, 1003);
        QuestionLogic logic = QuestionLogic.getInstance();
        logic.saveListWrongQuestion(Arrays.asList(wrong(101, 10), wrong(102, 10)));
        logic.collectionQuestion(103, 11, SUBJECT, 1003, true);
        logic.collectionQuestion(999, 11, SUBJECT, 1003, true);

        Pair<Integer, Integer> counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(2, counts.first.intValue());
        assertEquals(2, counts.second.intValue());

        // Question 999 is not stored, so the wrapper leaves it out.
        WrongCollectedQuestionWrapper wrapper = logic.getWrongCollectedQuestionWrapper(SUBJECT, true);
        assertEquals(2, wrapper.getWrongQuestionCount());
        assertEquals(1, wrapper.getCollectQuestionCount());
        assertEquals(103, wrapper.getQuestionIds()[2]);
        assertEquals(WrongCollectedQuestionWrapper.QuestionCategory.COLLECTED,
                wrapper.getQuestionCategory()[2]);
        assertEquals(1003, wrapper.getKpIds()[2]);

        WrongCollectedQuestionWrapper chapter = logic.getWrongCollectedQuestionWrapper(11, false);
        assertEquals(0, chapter.getWrongQuestionCount());
        assertEquals(1, chapter.getCollectQuestionCount());

        logic.removeWrongQuestion(101);
        logic.collectionQuestion(103, 11, SUBJECT, 1003, false);
        counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(1, counts.first.intValue());
        assertEquals(1, counts.second.intValue());
    }

    @Test
    public void whatAGuestDidGoesToTheUserWhoLogsIn() {
        addQuestion(101, 10, 1001);
        addQuestion(102, 10, 1002);
        QuestionLogic logic = QuestionLogic.getInstance();
        logic.collectionQuestion(101, 10, SUBJECT, 1001, true);
        logic.saveListWrongQuestion(Arrays.asList(wrong(102, 10)));
        db.getUserSubjectTable().updateUserDataSynced(SUBJECT, 9, 1);

        prefs.saveCurrentLoginUserId(9);
        assertEquals(0, logic.getCollectAndWrongQuestionCount(SUBJECT).first.intValue());
        UserLogic.getInstance().addUnLoginDataToCurrentLoginUser(SUBJECT);

        Pair<Integer, Integer> counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(1, counts.first.intValue());
        assertEquals(1, counts.second.intValue());
        assertEquals(0, db.getUserSubjectTable().getUserDataSynced(SUBJECT, 9));
        prefs.saveCurrentLoginUserId(0);
        counts = logic.getCollectAndWrongQuestionCount(SUBJECT);
        assertEquals(0, counts.first.intValue());
        assertEquals(0, counts.second.intValue());
    }

    @Test
    public void aContentChangeIsAppliedToTheSubject() throws Exception {
        Unit old = new Unit();
        old.setUnit_id(1);
        old.setSubject_id(SUBJECT);
        db.getUnitTable().setUnit(old);
        addQuestion(500, 1, 0);
        ContentSyncLogic.getInstance().addDataVersion(SUBJECT, 1);

        GetContentChangeResult change = JsonMapper.parseJsonObject("{\"subject_id\":32,\"content_version\":5,"
                + "\"units\":[{\"unit_id\":2,\"unit_name\":\"U2\",\"unit_parent_id\":0,\"subject_id\":32,\"sort\":1}],"
                + "\"topics\":[{\"topic_id\":601,\"topic_type_id\":3,\"subject_id\":32,\"kp_id\":0,\"title\":\"t\","
                + "\"options\":[{\"tsi_content\":\"a\",\"is_true\":1},{\"tsi_content\":\"b\",\"is_true\":0}],\"unit_id\":2}],"
                + "\"papers\":[{\"id\":7,\"name\":\"P\",\"type\":1,\"subjectId\":32,\"paperQuestions\":[]}],"
                + "\"deleted\":{\"units\":[1],\"topics\":[500]}}", GetContentChangeResult.class);
        final List<String> calls = new ArrayList<String>();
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
        assertEquals(1, PaperLogic.getInstance().getPaperCount(1));
        assertEquals(1, prefs.getPaperCount(1));
    }

    @Test
    public void payAnswersUnpaidThroughTheStandInSoNothingUnlocks() throws Exception {
        prefs.saveCurrentLoginUserId(7);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final String[] result = new String[1];
        Pay pay = Pay.getInstace(activity);
        pay.setPayListener(new Pay.PayListener() {
            @Override
            public void onCallback(String resultStatus) {
                result[0] = resultStatus;
            }
        });
        pay.pay("order-1", JsonMapper.parseJsonObject(
                "{\"productId\":\"p_32_1\",\"price\":68.0,\"name\":\"subject\"}", GetProductResult.class));

        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6001", result[0]);
        assertTrue(PayLogic.getInstace().isPaperLocked(SUBJECT, "1"));
    }

    private void addQuestion(int id, int chapterId, int kpId) {
        OfflineQuestion question = new OfflineQuestion();
        question.setTopic_id(id);
        question.setTopic_type_id(3);
        question.setSubject_id(SUBJECT);
        question.setKp_id(kpId);
        question.setTitle("question " + id);
        question.setChapter_id(chapterId);
        question.setOptions(new ArrayList<Options>());
        db.getOfflineQuestionTable().setOfflineQuestion(question);
    }

    private UserWrongQuestion wrong(int questionId, int chapterId) {
        UserWrongQuestion wrong = new UserWrongQuestion();
        wrong.setQuestionId(questionId);
        wrong.setSubjectId(SUBJECT);
        wrong.setUnitId(chapterId);
        UserAnswer answer = new UserAnswer();
        answer.setAnswer(new ChoiceAnswer("1"));
        wrong.setUserAnswer(answer);
        return wrong;
    }
}
