/*
 * Takes a real exam paper as a paying user, using QuestionJobTest's helpers to answer pages and to
 * hand results back. The paper is left after one answer, shows 待继续 in the list, resumes with that
 * answer, is handed in, and is scored from its questions' scores. Once scored, opening it again
 * asks through PaperAlertDialogFragment whether to show the last report or start a new attempt
 * with no answers.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.activity.question.QuestionJobTest;
import com.lannelix.fashuobao.activity.question.ReportActivity;
import com.lannelix.fashuobao.fragment.dialog.PaperAlertDialogFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class RealQuesstionTest extends QuestionJobTest {
    private static final String PAPER = "2015年刑法学真题";

    @Test
    public void takeAPaperTimedThenScoredThenRetakeOrReport() {
        Activity home = homeOfPayingUser();
        clickText(scrollTo(home, "真题模考"), "真题模考");
        Activity papers = startNext();
        waitFor("the papers", () -> findText(root(papers), PAPER) != null);
        String list = texts(root(papers));
        // The list must count one real paper and one predicted paper, and show the predicted
        // paper's title.
        assertTrue(list, list.contains("历年真题*1\n") && list.contains("预测试卷*1\n") && list.contains("刑法学名师预测卷一"));

        // the real paper (3201 and 3204, 2 points each): one answer, then left to go on later
        clickText(root(papers), PAPER);
        Activity q = startNext();
        ViewPager pager = q.findViewById(R.id.pager);
        waitFor("the paper's questions", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // timed
        assertEquals("00:00", ((TextView) q.findViewById(R.id.clock)).getText().toString());
        idleFor(3000);
        assertNotEquals("00:00", ((TextView) q.findViewById(R.id.clock)).getText().toString());
        Map<Integer, String> answers = new HashMap<>();
        answers.put(3201, "0");
        answers.put(3204, "1");
        // answer fills the current page from the map and returns that question's id; the first
        // page is 3201.
        assertEquals(3201, answer(q, answers));
        q.onBackPressed();
        waitFor("the paper saved", q::isFinishing);
        // The list only shows 待继续 once the finished activity's result is handed back to it.
        resultTo(papers, q);
        waitFor("待继续", () -> findText(root(papers), "待继续") != null);

        // it goes on where it was left, and is scored by its questions' scores
        clickText(root(papers), PAPER);
        Activity again = startNext();
        ViewPager pager2 = again.findViewById(R.id.pager);
        waitFor("the paper's questions", () -> pager2.getAdapter() != null);
        // The resumed attempt keeps the "0" saved for 3201.
        assertEquals("0", call(page(again), "getUserAnswer"));
        pager2.setCurrentItem(1);
        idle();
        answer(again, answers);
        clickText(root(again), "交卷");
        Activity report = nextStarted("the report");
        // With both questions answered and 2 points each, a score of 2 means one of the two
        // answers counted.
        waitFor("the score", () -> findText(root(report), "得分：2") != null);
        resultTo(papers, again);
        waitFor("the score in the list", () -> findText(root(papers), "得分:2") != null);

        // a scored paper asks: its report, or a new attempt
        clickText(root(papers), PAPER);
        // The dialog counts one finished attempt.
        assertTrue(dialogTexts(papers, PaperAlertDialogFragment.class).contains("已测试：1次"));
        clickText(dialogView(papers, PaperAlertDialogFragment.class), "查看报告");
        Activity lastReport = startNext();
        assertTrue(lastReport instanceof ReportActivity);
        waitFor("the score", () -> findText(root(lastReport), "得分：2") != null);
        clickText(root(papers), PAPER);
        clickText(dialogView(papers, PaperAlertDialogFragment.class), "重新测试");
        Activity retake = startNext();
        assertTrue(retake instanceof QuestionActivity);
        waitFor("a new attempt", () -> find(root(retake), ViewPager.class).getAdapter() != null);
        // A new attempt starts with no answer on its first page.
        assertNull(call(page(retake), "getUserAnswer"));
    }
}
