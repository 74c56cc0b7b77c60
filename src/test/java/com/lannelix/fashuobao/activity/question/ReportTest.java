/*
 * Submits a section test with two right answers and one wrong, then reopens the report from the
 * section's report button. It checks the summary line and the answer card in its wrong-only and
 * full views. It then opens the wrong question in review, where it checks the solution mode, the
 * stored answer, collecting, the feedback dialog and the keypoint link. Finally it starts a fresh
 * test from the report.
 */
package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.SingleKeypointDetailActivity;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import org.junit.Test;

public class ReportTest extends QuestionJobTest {
    @Test
    public void reportOfASectionTestReviewedQuestionByQuestion() {
        Activity home = homeOfNewUser();
        // The test must already be submitted, otherwise the section list has no report to show
        // when it is reopened.
        answerAllAndSubmit(startTest(openSection(home)), SECTION_ANSWERS);

        // later, the section's report button
        Activity list = openSection(home);
        View reportButton = list.findViewById(R.id.layout_report_btn);
        waitFor("the report button", () -> reportButton.getVisibility() == View.VISIBLE);
        reportButton.performClick();
        Activity report = startNext();
        waitFor("the report", () -> findText(root(report), "答对 2 题，答错 1 题") != null);
        View card = report.findViewById(R.id.answer_card_container);
        // The answer card is filled in after the report text appears, so the test idles a little
        // before reading it.
        idleFor(200);
        // only the wrong one, then all
        assertEquals("1\nAB\n", texts(card));
        clickText(root(report), "查看全部");
        idleFor(200);
        assertTrue(texts(card).startsWith("1\nA\n2\nAB\n"));

        // the wrong one, with its answer and analysis
        clickText(card, "2");
        Activity review = startNext();
        assertTrue(review instanceof ReportQuestionActivity);
        waitFor("the question", () -> find(root(review), ViewPager.class).getAdapter() != null);
        Object page = page(review);
        assertEquals(3202, topicId(page));
        // 1 means the page is shown as a solution with the user's answer, not as a question still
        // to be answered.
        assertEquals(1, call(page, "isSolution"));
        assertEquals("0,1", call(page, "getUserAnswer"));
        clickText(root(review), "收藏");
        waitFor("collected", () -> QuestionLogic.getInstance().getCollectAndWrongQuestionCount(SUBJECT).second == 1);
        clickText(root(review), "吐槽");
        assertTrue(dialogTexts(review, FeedbackDialog.class).contains("提交"));
        // The keypoint link is checked by the intent it queues; that screen is not started.
        call(page, "onKeypointDetailClicked");
        Intent keypoint = nextIntent();
        assertEquals(SingleKeypointDetailActivity.class.getName(), keypoint.getComponent().getClassName());
        assertEquals(32112, keypoint.getIntExtra("kpId", 0));

        // 再测一次: a new test of the section
        clickText(root(report), "再测一次");
        Activity again = startNext();
        assertTrue(again instanceof QuestionActivity);
        ViewPager pager = find(root(again), ViewPager.class);
        waitFor("the new test", () -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
        // The new test starts with no answer on its first page, even though the section was
        // answered before.
        assertNull(call(page(again), "getUserAnswer"));
    }
}
