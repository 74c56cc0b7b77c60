/*
 * Tests the keypoint pager and the single keypoint page through their web views' JavaScript
 * bridges and the read counts, grasp and flags that KeypointLogic stores. page finds the web view
 * of the fragment at a given pager index, stored reads the saved user keypoint, and turnTo swipes
 * without animation and idles so the page change and its read are processed. The read and grasp
 * checks depend on the order of page visits, which the tests count step by step.
 */
package com.lannelix.fashuobao.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.CommentActivity;
import com.lannelix.fashuobao.activity.question.KeypointWrongQuestionActivity;
import com.lannelix.fashuobao.data.question.UserWrongQuestion;
import com.lannelix.fashuobao.data.storage.UserKeyPoint;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.fragment.KeypointDetailFragment;
import com.lannelix.fashuobao.fragment.dialog.KeypointDetailGuideDialog;
import com.lannelix.fashuobao.fragment.dialog.ReadSettingDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

public class KeypointDetailTest extends AppTest {
    /**
     * Ids of the two keypoints of section 1; the concept keypoint is pager index 0 and the
     * classification keypoint is index 1.
     */
    private static final int CONCEPT = 32111, KINDS = 32112;

    private static WebView page(KeypointDetailActivity detail, int index) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their arrayIndex argument; a page the pager has not created
            // fails with the AssertionError below.
            if (f instanceof KeypointDetailFragment && f.getArguments().getInt("arrayIndex") == index) {
                return find(f.getView(), WebView.class);
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static UserKeyPoint stored(int kpId) {
        return KeypointLogic.getInstance().getUserKeypoint(kpId);
    }

    private static void turnTo(KeypointDetailActivity detail, int index) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(index, false);
        idle();
    }

    @Test
    public void readingCountsEachPageKeepsThePlaceAndMarks() throws Exception {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        register(PHONE, PASSWORD);
        // the first keypoint's only question withdrawn (as a content update deletes it)
        DbStore.getInstance().getOfflineQuestionTable().deleteQuestionById(3201);
        // A saved wrong question on the classification keypoint is what makes its wrong question
        // button open a screen.
        UserWrongQuestion wrong = new UserWrongQuestion();
        wrong.setQuestionId(3202);
        wrong.setSubjectId(32);
        wrong.setUnitId(321);
        wrong.setKpId(KINDS);
        QuestionLogic.getInstance().saveListWrongQuestion(Collections.singletonList(wrong));

        KeypointListActivity list = openSection(manager, SECTION, 1);
        clickText(root(list), "犯罪客体的分类");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        View root = root(detail);
        assertNotNull(shownDialog(detail, KeypointDetailGuideDialog.class));
        WebView page = page(detail, 1);
        assertEquals("file:///android_asset/keypointDetail.html", shadowOf(page).getLastLoadedUrl());
        Object js = bridge(page);
        JSONObject kp = new JSONObject((String) call(js, "getUserKeyPoint"));
        assertEquals("犯罪客体的分类", kp.getString("kp_content"));
        assertEquals("  1.1.2  犯罪客体的分类", call(js, "getHeaderTitle"));
        assertTrue(new File(((String) call(js, "getHeaderImagePath")).substring("file://".length())).isFile()); // the unit image
        // Opening the detail on index 1 counts the first read of that page.
        waitFor("the read saved", () -> stored(KINDS) != null && stored(KINDS).getReadTimes() == 1);

        // flag it 重要 (logged in: the mark spinner is there)
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_spinner).getVisibility());
        clickText(root, "标记");
        clickText(root(dialog()), "重要");
        // Choosing this mark stores flag 3 for the keypoint.
        waitFor("the flag saved", () -> stored(KINDS).getFlag() == 3);

        // its wrong questions, reading settings, comments
        clickText(root, "错题");
        Intent wrongs = nextIntent();
        assertEquals(KeypointWrongQuestionActivity.class.getName(), wrongs.getComponent().getClassName());
        assertEquals(KINDS, wrongs.getIntExtra("kpId", 0));
        clickText(root, "阅读");
        assertNotNull(shownDialog(detail, ReadSettingDialogFragment.class));
        clickText(root, "评论");
        Intent comments = nextIntent();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(KINDS, comments.getIntExtra("kpId", 0));

        // back and forth: each page shown is a read; the question-less one is grasped on the visit after three reads
        for (int i = 0; i < 3; i++) {
            turnTo(detail, 0);
            turnTo(detail, 1);
        }
        turnTo(detail, 0);
        waitFor("the reads saved", () -> stored(CONCEPT) != null && stored(CONCEPT).getReadTimes() == 4);
        // The concept keypoint, which has no question, is grasped after its reads, while the
        // classification keypoint stays ungrasped.
        assertEquals(1, stored(CONCEPT).getIsGrasp());
        assertEquals(4, stored(KINDS).getReadTimes());
        assertEquals(0, stored(KINDS).getIsGrasp());
        // The current page is index 0, the concept keypoint, which has no wrong question, so its
        // button cannot be clicked.
        assertFalse(root.findViewById(R.id.tv_wrong_question).isClickable()); // no wrong question on this one

        KeypointListActivity again = openSection(manager, SECTION, 1);
        String shown = texts(root(again));
        // The list shows which keypoint was viewed last; here that is the concept keypoint.
        assertTrue(shown, shown.contains("已掌握\n犯罪客体的概念\n阅读4次\n上次学到这里"));
        assertTrue(shown, shown.contains("未掌握\n犯罪客体的分类\n重要\n阅读4次"));
        // the guide showed once
        clickText(root(again), "犯罪客体的概念");
        // The guide dialog's tag is absent on the second opening, so it showed only once.
        assertNull(((KeypointDetailActivity) startNext()).getSupportFragmentManager()
                .findFragmentByTag(KeypointDetailGuideDialog.class.getName()));
    }

    /** Logged out: no mark spinner; the page reads still count, each for its own page when the saves lag behind the swipes. */
    @Test
    public void loggedOutReaderGetsNoMarkSpinner() {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        KeypointListActivity list = openSection(manager, SECTION, 1);
        clickText(root(list), "犯罪客体的概念");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        assertEquals(View.GONE, detail.findViewById(R.id.title_spinner).getVisibility());
        waitFor("the read saved", () -> stored(CONCEPT) != null && stored(CONCEPT).getReadTimes() == 1);
        // The latch blocks the activity's single-thread pool, so the saves for the two turns below
        // queue up behind it.
        CountDownLatch busy = new CountDownLatch(1);
        detail.getContextDelegate().execTaskInSingleThreadPool(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        turnTo(detail, 1);
        turnTo(detail, 0);
        // Releasing the latch runs the queued saves; each must record its own page, giving 1 read
        // for the classification keypoint and 2 for the concept keypoint.
        busy.countDown();
        waitFor("both reads saved", () -> stored(KINDS) != null && stored(CONCEPT).getReadTimes() == 2);
        assertEquals(1, stored(KINDS).getReadTimes());
    }

    /** One keypoint from a question screen ("知识点详情"): its page gets the keypoint through the bridge. */
    @Test
    public void singleKeypointPageReadsTheKeypoint() throws Exception {
        downloadAndChoose(CRIMINAL_LAW);
        // The single page takes the keypoint id from the kpId extra.
        Intent intent = new Intent().putExtra("kpId", CONCEPT);
        SingleKeypointDetailActivity single = start(SingleKeypointDetailActivity.class, intent);
        WebView page = single.findViewById(R.id.webview);
        waitFor("the page", () -> "file:///android_asset/singleKeypointDetail.html".equals(shadowOf(page).getLastLoadedUrl()));
        Object js = bridge(page);
        JSONObject kp = new JSONObject((String) call(js, "getKeyPoint"));
        assertEquals("犯罪客体的概念", kp.getString("kp_content"));
        // With nothing changed, the bridge reports night mode as 0.
        assertEquals(0, call(js, "isNightMode"));
    }
}
