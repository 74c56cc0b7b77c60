/*
 * Runs the question screen through its main flows using the helpers of QuestionJobTest: a section
 * test started from the keypoint list, the daily brush after its mode is switched to practice, a
 * guest's chapter test submitted with questions left, and the gates that send guests to login and
 * show non-payers a purchase dialog. Pages are moved through the ViewPager and answered with
 * answer(). Results are then handed back from the report up through the screens that started it,
 * so home shows the new counts. Checks also reach KeypointLogic and QuestionLogic for what an
 * answer records.
 */
package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.activity.profile.SettingActivity;
import com.lannelix.fashuobao.fragment.dialog.PayDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.StudyProgressDialogFragment;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.ui.question.QuestionWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PracticeTest extends QuestionJobTest {

    @Test
    public void sectionTestFromTheKeypointList() {
        Activity home = homeOfNewUser();
        Activity list = openSection(home);
        Activity q = startTest(list);
        ViewPager pager = q.findViewById(R.id.pager);
        // test mode (the default): the answer card and 交卷, no 检查; the card is the last page
        assertNull(findText(root(q), "检查"));
        // The section has three questions, and the answer card adds a fourth page at the end.
        assertEquals(4, pager.getAdapter().getCount());

        // The same answer set is used on every page, so the first and third questions come out
        // right and the second wrong.
        answer(q, SECTION_ANSWERS);
        pager.setCurrentItem(1);
        idle();
        answer(q, SECTION_ANSWERS);
        clickText(root(q), "答题卡");
        idleFor(200);
        // Tapping 3 on the card jumps to the third question, page index 2.
        clickText(q.findViewById(R.id.answer_card_container), "3");
        assertEquals(2, pager.getCurrentItem());
        answer(q, SECTION_ANSWERS);

        clickText(root(q), "交卷");
        Activity report = nextStarted("the report");
        assertTrue(report instanceof ReportActivity);
        waitFor("the counts", () -> findText(root(report), "答对 2 题，答错 1 题") != null);
        // the first keypoint is grasped now
        assertTrue(dialogTexts(report, StudyProgressDialogFragment.class).contains("新掌握的考点\n+ 1"));
        // Answering the first keypoint's question right marks that keypoint grasped.
        assertEquals(1, KeypointLogic.getInstance().getUserKeypoint(32111).getIsGrasp());
        assertEquals(3202, QuestionLogic.getInstance().getUserWrongQuestions(SUBJECT)[0].getQuestionId());

        // back on home the new wrong question is counted
        resultTo(list, q);
        resultTo(home, list);
        scrollTo(home, "错题/收藏题");
        // The pattern needs the 错题/收藏题 label, then the count 1, then the 错题 label, each on its own
        // line.
        waitFor("the new counts", () -> texts(root(home)).matches("(?s).*错题/收藏题\\n1\\n错题.*"));
    }

    @Test
    public void dailyBrushInThePracticeModeSetForIt() {
        Activity home = homeOfPayingUser();
        // 天天刷题 switched from 测试 to 练习 (设置 -> 做题模式)
        clickText(root(start(SettingActivity.class, new Intent())), "做题模式");
        Activity modes = nextStarted("the practice modes");
        assertTrue(modes instanceof QuestionModeActivity);
        // The switch in the first row of the mode screen changes 天天刷题 from test mode to practice
        // mode.
        modes.findViewById(R.id.item1).findViewById(R.id.switch_mode).performClick();

        clickText(root(home), "天天刷题");
        Activity q = nextStarted("the brush");
        ViewPager pager = q.findViewById(R.id.pager);
        waitFor("the brush questions", () -> pager.getAdapter() != null);
        // The last page is the answer card, so the questions number one fewer than the pages.
        int count = pager.getAdapter().getCount() - 1;
        // practice mode: 检查 shows at once whether the answer is right, 继续 goes on
        assertNull(findText(q.findViewById(R.id.question_bar_bottom), "交卷"));
        for (int i = 0; i < count; i++) {
            // Only the first answer is wrong, so only the first check reports 回答错误.
            answer(q, i == 0 ? WRONG : RIGHT);
            clickText(root(q), "检查");
            // 检查 asks the question page's script to check the answer.
            assertEquals("javascript:checkAnswer()", shadowOf(find(root(q), QuestionWebView.class)).getLastLoadedUrl());
            // The result appears in a custom toast view rather than as plain toast text.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_true_or_false);
            assertEquals(i == 0 ? "回答错误" : "回答正确", toast.getText().toString());
            clickText(root(q), "继续");
            // 继续 moves to the next page, so after the i-th question the pager stands at i + 1.
            assertEquals(i + 1, pager.getCurrentItem());
        }
        clickText(root(q), "交卷");
        nextStarted("the report");
        resultTo(home, q);
        scrollTo(home, "天天刷题");
        // The total on home grows by exactly the number of questions brushed.
        waitFor("the brushed count", () -> texts(root(home)).contains(count + "\n总刷题"));
    }

    @Test
    public void chapterExerciseOfAGuestSubmittedWithQuestionsLeft() {
        // A guest may take the chapter test, with no login needed.
        Activity home = homeOfGuest();
        clickText(scrollTo(home, "本章测试"), "本章测试");
        Activity q = startNext();
        ViewPager pager = q.findViewById(R.id.pager);
        waitFor("the chapter's questions", () -> pager.getAdapter() != null);
        assertTrue(texts(root(q)).contains("第1章测试"));
        // 5 questions of the chapter's 3 keypoints, and the card
        assertEquals(6, pager.getAdapter().getCount());
        // Only the first question is answered, so questions are still left when the test is
        // submitted.
        answer(q, RIGHT);

        clickText(root(q), "交卷");
        // Submitting early asks for confirmation first, and no report opens before it is given.
        assertTrue(dialogTexts(q, QuestionActivity.SubmitExerciseConfirmDialog.class).contains("还有未做完的题目，确定交卷吗？"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        clickText(dialogView(q, QuestionActivity.SubmitExerciseConfirmDialog.class), "交卷");
        Activity report = nextStarted("the report");
        // Unanswered questions are counted neither right nor wrong: one answered right gives 1 and
        // 0.
        waitFor("the counts", () -> findText(root(report), "答对 1 题，答错 0 题") != null);
    }

    /** (A guest's 天天刷题 is HomeTest's, a non-payer's papers PayTest's, a locked section KeypointListTest's.) */
    @Test
    public void guestsAreSentToLoginAndANonPayerFindsTheBrushLocked() {
        Activity home = homeOfGuest();
        // Both tiles send a guest to login instead of opening their screen.
        for (String tile : new String[]{"错题/收藏题", "真题模考"}) {
            clickText(scrollTo(home, tile), tile);
            assertTrue(tile, startNext() instanceof LoginActivity);
        }

        // A registered user who has not paid sees a purchase dialog for 天天刷题, and no screen is
        // started.
        Activity userHome = homeLoaded(register(PHONE, PASSWORD));
        clickText(scrollTo(userHome, "天天刷题"), "天天刷题");
        waitFor("the purchase check", () -> shownDialog(userHome, PayDialogFragment.class) != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
