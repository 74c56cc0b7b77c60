/*
 * Shared setup for the question tests, built in layers: homeOfGuest, homeOfNewUser and
 * homeOfPayingUser each end in homeLoaded, so a test starts only once the home list and the
 * content sync have both finished. On a question screen, page finds the fragment the pager shows
 * and returns its bridge. topicId reads that question's JSON through the bridge, and answer and
 * answerAllAndSubmit call onAnswerChanged on it page by page. The fixed answer maps give the
 * outcomes the report and wrong-question tests expect.
 */
package com.lannelix.fashuobao.activity.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the question jobs share: a user at the home of the downloaded 刑法学 (subject 32), and the
 * question pages' "native" bridge, which the pages call (a WebView under Robolectric runs no
 * JavaScript).
 */
public abstract class QuestionJobTest extends AppTest {
    /**
     * Used wherever the server or the logic layer is asked about the subject: purchases, the sync
     * version, and the collected and wrong counts.
     */
    protected static final int SUBJECT = 32;

    /** The answers to the section's questions: 3201 (single) and 3203 (true/false) right, 3202 (multiple) half right, so wrong. */
    protected static final Map<Integer, String> SECTION_ANSWERS = new HashMap<>();
    /** The right and a wrong choice of each question of 刑法学. */
    protected static final Map<Integer, String> RIGHT = new HashMap<>(), WRONG = new HashMap<>();
    static {
        // 3202 is given "0,1" while its right answer in RIGHT is "0,1,2", so it counts as wrong
        // and the report reads two right and one wrong.
        SECTION_ANSWERS.put(3201, "0");
        SECTION_ANSWERS.put(3202, "0,1");
        SECTION_ANSWERS.put(3203, "1");
        // Each row is the question id, the right choice and one wrong choice. For example, 3205 is
        // right with "0,1,3" and wrong with "2".
        String[][] choices = {{"3201", "0", "1"}, {"3202", "0,1,2", "3"}, {"3203", "1", "0"},
                {"3204", "0", "1"}, {"3205", "0,1,3", "2"}, {"3207", "0", "1"}};
        for (String[] c : choices) {
            RIGHT.put(Integer.valueOf(c[0]), c[1]);
            WRONG.put(Integer.valueOf(c[0]), c[2]);
        }
    }

    /** 刑法学 downloaded and entered by a guest: its home, list loaded. */
    protected static Activity homeOfGuest() {
        clickText(root(downloadSubject(CRIMINAL_LAW)), CRIMINAL_LAW);
        bindableSyncService(); // created with 刑法学 current, it syncs 刑法学
        return homeLoaded(startNext());
    }

    /** The same, then an account registered: its home. */
    protected static Activity homeOfNewUser() {
        downloadAndChoose(CRIMINAL_LAW);
        return homeLoaded(register(PHONE, PASSWORD));
    }

    /**
     * The same for a user who has bought category "1" of the subject: the server records the
     * purchase and logging in stores it, as on a new device.
     */
    protected static Activity homeOfPayingUser() {
        // The home this returns is discarded; only the registered account is needed.
        homeOfNewUser();
        // The purchase is added on the server after registration, so only the new login below
        // brings it to the device.
        ApiServer.get().addPurchase(UserLogic.getInstance().getLoginUserId(), SUBJECT, 1);
        logIn(start(LoginActivity.class, new Intent()), PHONE, PASSWORD);
        return homeLoaded(nextStarted("the home after login"));
    }

    /** Waits for the home list and for the sync home starts (it brings 刑法学's content release 2). */
    protected static Activity homeLoaded(Activity home) {
        waitFor("the home list", () -> findText(root(home), "天天刷题") != null);
        // Both conditions are needed: the version can already read 2 while the sync progress
        // dialog is still over the home.
        waitFor("the sync", () -> ContentSyncLogic.getInstance().getLeastContentVersion(SUBJECT) == 2
                && shownDialog(home, UniHomeActivity.DataSyncProgressFragment.class) == null);
        return home;
    }

    /** The "native" object of the question page the screen's pager shows (its primary fragment). */
    protected static Object page(Activity a) {
        ViewPager pager = find(root(a), ViewPager.class);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            // The fragment manager can hold several page fragments at once. Only the one with a
            // user-visible hint whose view sits directly in the pager is the page on screen.
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() == pager) {
                return bridge(f.getView());
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The id of the question the page shows. */
    protected static int topicId(Object bridge) {
        try {
            // Any cast or JSON failure becomes an AssertionError, so callers fail the test without
            // declaring checked exceptions.
            return new JSONObject((String) call(bridge, "getQuestion")).getInt("topic_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The section's 测试, loaded. */
    protected static Activity startTest(Activity list) {
        clickText(root(list), "测试");
        Activity q = startNext();
        waitFor("the questions", () -> find(root(q), ViewPager.class).getAdapter() != null);
        return q;
    }

    /** Answers every question page by page, submits, and returns the report. */
    protected static Activity answerAllAndSubmit(Activity q, Map<Integer, String> choices) {
        ViewPager pager = find(root(q), ViewPager.class);
        // The loop stops one short of the adapter's count, so the last page is not answered. With
        // the 4 pages a new section test has, pages 0 to 2 are answered, which are the three ids
        // in SECTION_ANSWERS.
        for (int i = 0; i < pager.getAdapter().getCount() - 1; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager attach and mark the new current fragment, so page() finds it
            // and not the previous one.
            idle();
            answer(q, choices);
        }
        clickText(root(q), "交卷");
        return nextStarted("the report");
    }

    /** Chooses on the shown question as the page does: the option indexes ("0,2") for each question id. */
    protected static int answer(Activity q, Map<Integer, String> choices) {
        Object page = page(q);
        int id = topicId(page);
        // An id missing from the map passes null to the page.
        call(page, "onAnswerChanged", choices.get(id));
        // The id is returned so callers can check which question was on screen.
        return id;
    }

    /** Android handing the finished screen's result to the screen that started it. */
    protected static void resultTo(Activity caller, Activity finished) {
        // Robolectric does not deliver activity results itself. The finished screen's intent is
        // passed as the result data along with its result code, and idling then runs the caller's
        // result handling.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), null);
        idle();
    }

    /**
     * All the texts under the view of the shown dialog fragment of the given class, for checks
     * with contains.
     */
    protected static String dialogTexts(Activity a, Class<? extends DialogFragment> cls) {
        return texts(dialogView(a, cls));
    }
}
