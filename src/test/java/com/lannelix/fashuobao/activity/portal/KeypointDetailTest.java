package com.lannelix.fashuobao.activity.portal;

import static com.lannelix.fashuobao.activity.portal.KeypointListTest.enterCriminalLaw;
import static com.lannelix.fashuobao.activity.portal.KeypointListTest.next;
import static com.lannelix.fashuobao.activity.portal.KeypointListTest.openSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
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
import com.lannelix.fashuobao.fragment.dialog.MarkDialog;
import com.lannelix.fashuobao.fragment.dialog.ReadSettingDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

public class KeypointDetailTest extends AppTest {
    static final int CONCEPT = 32111, KINDS = 32112;

    /** What the page's script gets when it asks the bridge "native" (only methods marked for JavaScript are reachable). */
    static Object ask(WebView page, String name) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("native");
        Method m = bridge.getClass().getMethod(name);
        assertNotNull(name + " is not reachable from the page", m.getAnnotation(JavascriptInterface.class));
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    static WebView page(KeypointDetailActivity detail, int index) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof KeypointDetailFragment && f.getArguments().getInt("arrayIndex") == index) {
                return webView(f.getView());
            }
        }
        throw new AssertionError("no page " + index);
    }

    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static UserKeyPoint stored(int kpId) {
        return KeypointLogic.getInstance().getUserKeypoint(kpId);
    }

    static void turnTo(KeypointDetailActivity detail, int index) {
        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(index, false);
        idle();
    }

    @Test
    public void readingCountsEachPageKeepsThePlaceAndMarks() throws Exception {
        Activity manager = enterCriminalLaw();
        register("13800000003", "secret123");
        // the first keypoint's only question withdrawn (as a content update deletes it)
        DbStore.getInstance().getOfflineQuestionTable().deleteQuestionById(3201);
        UserWrongQuestion wrong = new UserWrongQuestion();
        wrong.setQuestionId(3202);
        wrong.setSubjectId(32);
        wrong.setUnitId(321);
        wrong.setKpId(KINDS);
        QuestionLogic.getInstance().saveListWrongQuestion(Collections.singletonList(wrong));

        KeypointListActivity list = openSection(manager, "第一节 犯罪客体", 1);
        clickText(list.getWindow().getDecorView(), "犯罪客体的分类");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        View root = detail.getWindow().getDecorView();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(KeypointDetailGuideDialog.class.getName()));
        WebView page = page(detail, 1);
        assertEquals("file:///android_asset/keypointDetail.html", shadowOf(page).getLastLoadedUrl());
        JSONObject kp = new JSONObject((String) ask(page, "getUserKeyPoint"));
        assertEquals("犯罪客体的分类", kp.getString("kp_content"));
        assertEquals("  1.1.2  犯罪客体的分类", ask(page, "getHeaderTitle"));
        assertTrue(new File(((String) ask(page, "getHeaderImagePath")).substring("file://".length())).isFile()); // the unit image
        waitFor("the read saved", () -> stored(KINDS) != null && stored(KINDS).getReadTimes() == 1);

        // flag it 重要 (logged in: the mark spinner is there)
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_spinner).getVisibility());
        clickText(root, "标记");
        clickText(dialog().getWindow().getDecorView(), "重要");
        waitFor("the flag saved", () -> stored(KINDS).getFlag() == 3);

        // its wrong questions, reading settings, comments
        clickText(root, "错题");
        Intent wrongs = next();
        assertEquals(KeypointWrongQuestionActivity.class.getName(), wrongs.getComponent().getClassName());
        assertEquals(KINDS, wrongs.getIntExtra("kpId", 0));
        clickText(root, "阅读");
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(ReadSettingDialogFragment.class.getName()));
        clickText(root, "评论");
        Intent comments = next();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(KINDS, comments.getIntExtra("kpId", 0));

        // back and forth: each page shown is a read; the question-less one is grasped on the visit after three reads
        for (int i = 0; i < 3; i++) {
            turnTo(detail, 0);
            turnTo(detail, 1);
        }
        turnTo(detail, 0);
        waitFor("the reads saved", () -> stored(CONCEPT) != null && stored(CONCEPT).getReadTimes() == 4);
        assertEquals(1, stored(CONCEPT).getIsGrasp());
        assertEquals(4, stored(KINDS).getReadTimes());
        assertEquals(0, stored(KINDS).getIsGrasp());
        assertFalse(root.findViewById(R.id.tv_wrong_question).isClickable()); // no wrong question on this one

        String shown = texts(openSection(manager, "第一节 犯罪客体", 1).getWindow().getDecorView());
        assertTrue(shown, shown.contains("已掌握\n犯罪客体的概念\n阅读4次\n上次学到这里"));
        assertTrue(shown, shown.contains("未掌握\n犯罪客体的分类\n重要\n阅读4次"));
    }

    /** Logged out: no mark spinner; the page read still counts. */
    @Test
    public void loggedOutReaderGetsNoMarkSpinner() {
        Activity manager = enterCriminalLaw();
        KeypointListActivity list = openSection(manager, "第一节 犯罪客体", 1);
        clickText(list.getWindow().getDecorView(), "犯罪客体的概念");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        assertEquals(View.GONE, detail.findViewById(R.id.title_spinner).getVisibility());
        waitFor("the read saved", () -> stored(CONCEPT) != null && stored(CONCEPT).getReadTimes() == 1);
    }

    /** One keypoint from a question screen ("知识点详情"): its page gets the keypoint through the bridge. */
    @Test
    public void singleKeypointPageReadsTheKeypoint() throws Exception {
        enterCriminalLaw();
        Intent intent = new Intent().putExtra("kpId", CONCEPT);
        SingleKeypointDetailActivity single = start(SingleKeypointDetailActivity.class, intent);
        WebView page = single.findViewById(R.id.webview);
        waitFor("the page", () -> "file:///android_asset/singleKeypointDetail.html".equals(shadowOf(page).getLastLoadedUrl()));
        JSONObject kp = new JSONObject((String) ask(page, "getKeyPoint"));
        assertEquals("犯罪客体的概念", kp.getString("kp_content"));
        assertEquals(0, ask(page, "isNightMode"));
    }
}
