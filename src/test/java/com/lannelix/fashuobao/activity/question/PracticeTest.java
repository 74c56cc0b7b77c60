package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.dialog.StudyProgressDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PracticeTest extends QuestionJobTest {
    /** 3201 and 3203 right, the multiple-choice 3202 half right, so wrong. */
    static final Map<Integer, String> ANSWERS = new HashMap<>();
    static {
        ANSWERS.put(3201, "0");
        ANSWERS.put(3202, "0,1");
        ANSWERS.put(3203, "1");
    }

    @Test
    public void sectionTestFromTheKeypointList() {
        Activity home = homeOfNewUser();
        clickText(scrollTo(home, "第一节 犯罪客体"), "第一节 犯罪客体");
        Activity list = startNext();
        clickText(root(list), "测试");
        Activity q = startNext();
        ViewPager pager = q.findViewById(R.id.pager);
        waitFor("the section's questions", () -> pager.getAdapter() != null);
        // test mode (the default): the answer card and 交卷, no 检查; the card is the last page
        assertNull(findText(root(q), "检查"));
        assertEquals(4, pager.getAdapter().getCount());

        answer(q, ANSWERS);
        pager.setCurrentItem(1);
        idle();
        answer(q, ANSWERS);
        clickText(root(q), "答题卡");
        idleFor(200);
        clickText(q.findViewById(R.id.answer_card_container), "3");
        assertEquals(2, pager.getCurrentItem());
        answer(q, ANSWERS);

        clickText(root(q), "交卷");
        Activity report = nextStarted("the report");
        assertTrue(report instanceof ReportActivity);
        waitFor("the counts", () -> findText(root(report), "答对 2 题，答错 1 题") != null);
        // the first keypoint is grasped now
        assertTrue(dialogTexts(report, StudyProgressDialogFragment.class).contains("新掌握的考点\n+ 1"));
        assertEquals(1, KeypointLogic.getInstance().getUserKeypoint(32111).getIsGrasp());
        assertEquals(3202, QuestionLogic.getInstance().getUserWrongQuestions(SUBJECT)[0].getQuestionId());

        // back on home the new wrong question is counted
        resultTo(list, q);
        resultTo(home, list);
        scrollTo(home, "错题/收藏题");
        waitFor("the new counts", () -> texts(root(home)).matches("(?s).*错题/收藏题\\n1\\n错题.*"));
    }
}
