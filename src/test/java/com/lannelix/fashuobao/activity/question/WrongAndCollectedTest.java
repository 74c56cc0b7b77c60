/*
 * Fills the wrong and collected book from one section test, then checks it. The test collects 3201
 * and answers both 3201 and 3202 wrong. In the book it checks the wrong tab's answer and analysis,
 * then removes one question and uncollects 3201 on the collected tab. Redoing the wrong tab then
 * gives only the remaining question. A second test opens one keypoint's wrong questions from its
 * detail screen, removes the only one, and checks that the reopened empty page hides its feedback
 * bar.
 */
package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class WrongAndCollectedTest extends QuestionJobTest {
    @Test
    public void browseRemoveUncollectAndRedo() {
        Activity home = homeOfNewUser();
        // a section test with 3201 collected, 3201 and 3202 answered wrong
        Activity q = startTest(openSection(home));
        clickText(root(q), "收藏");
        Map<Integer, String> answers = new HashMap<>(SECTION_ANSWERS);
        // "1" is 3201's wrong choice in WRONG, so 3201 joins 3202 as wrong and 3203 stays right.
        answers.put(3201, "1");
        answerAllAndSubmit(q, answers);

        clickText(scrollTo(home, "错题/收藏题"), "错题/收藏题");
        Activity book = startNext();
        ViewPager pager = find(root(book), ViewPager.class);
        waitFor("the wrong and collected questions", () -> pager.getAdapter() != null);
        assertTrue(texts(root(book)).contains("全书 错题/收藏题"));
        // the wrong ones (3201 and 3202, newest first) with the answer given, the analysis on request
        Object page = page(book);
        // The test does not rely on which wrong question comes first. `other` is whichever of 3201
        // and 3202 is not shown.
        int first = topicId(page), other = first == 3201 ? 3202 : 3201;
        assertTrue(first == 3201 || first == 3202);
        // The page shows the answer that was given: "1" for 3201, or "0,1" for 3202.
        assertEquals(answers.get(first), call(page, "getUserAnswer"));
        // The analysis starts collapsed; the call with "1","1" expands it.
        assertEquals(0, call(page, "isParseExpanded"));
        call(page, "onParseExpandedChanged", "1", "1");
        assertEquals(1, call(page, "isParseExpanded"));
        // removed from the wrong questions
        call(page, "onDeleteQuestionClicked");
        waitFor("removed", () -> "移除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) QuestionLogic.getInstance().getCollectAndWrongQuestionCount(SUBJECT).first);
        assertEquals(other, topicId(page(book)));

        // the collected one, uncollected
        clickText(root(book), "收藏题");
        Object collected = page(book);
        assertEquals(3201, topicId(collected));
        // On the collected tab the same delete call uncollects the question instead, bringing the
        // collected count to 0.
        call(collected, "onDeleteQuestionClicked");
        waitFor("uncollected", () -> "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, (int) QuestionLogic.getInstance().getCollectAndWrongQuestionCount(SUBJECT).second);

        // the wrong ones redone
        clickText(root(book), "错题");
        clickText(root(book), "重做");
        Activity redo = startNext();
        assertTrue(redo instanceof QuestionActivity);
        assertTrue(texts(root(redo)).contains("错题重做"));
        waitFor("the redo", () -> find(root(redo), ViewPager.class).getAdapter() != null);
        // Only the remaining wrong question is redone. answer returns the id of the shown page,
        // which must be `other`. The adapter has one page beyond that question.
        assertEquals(other, answer(redo, RIGHT));
        assertEquals(2, find(root(redo), ViewPager.class).getAdapter().getCount());
    }

    @Test
    public void oneKeypointsWrongQuestionsFromItsDetail() {
        Activity home = homeOfNewUser();
        answerAllAndSubmit(startTest(openSection(home)), SECTION_ANSWERS);

        Activity list = openSection(home);
        waitFor("the keypoints", () -> findText(root(list), "犯罪客体的分类") != null);
        clickText(root(list), "犯罪客体的分类");
        Activity detail = startNext();
        waitFor("the keypoint", () -> findText(root(detail), "错题") != null);
        clickText(root(detail), "错题");
        Activity wrong = startNext();
        assertTrue(wrong instanceof KeypointWrongQuestionActivity);
        ViewPager pager = find(root(wrong), ViewPager.class);
        waitFor("its wrong questions", () -> pager.getAdapter() != null);
        Object page = page(wrong);
        assertEquals(3202, topicId(page));
        assertEquals("0,1", call(page, "getUserAnswer"));
        call(page, "onDeleteQuestionClicked");
        // After this removal no wrong question is left in the subject.
        waitFor("removed", () -> QuestionLogic.getInstance().getCollectAndWrongQuestionCount(SUBJECT).first == 0);

        // opened again with none left: no feedback for the empty page
        clickText(root(detail), "错题");
        Activity none = startNext();
        waitFor("the empty page", () -> find(root(none), ViewPager.class).getAdapter() != null);
        assertEquals(View.GONE, none.findViewById(R.id.layout_tucao).getVisibility());
    }
}
