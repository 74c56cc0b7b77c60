/*
 * Runs one feedback round trip for a new user on the section test. The user reports a problem on
 * the shown question through the feedback dialog, and the server posts an editor's reply. A type 3
 * push is then received and opened. The test checks that an empty report is refused, that the
 * badge count goes up on receipt and back to zero on opening, and that the single-question
 * feedback screen shows both the report and the reply.
 */
package com.lannelix.fashuobao.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.fragment.dialog.FeedbackDialog;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuestionFeedbackTest extends QuestionJobTest {
    @Test
    public void reportAProblemThenReadTheEditorsReply() {
        Activity home = homeOfNewUser();
        Activity q = startTest(openSection(home));
        // The shown question's id is kept so that the server's reply goes to the same question and
        // the single feedback screen can be checked against it.
        int question = topicId(page(q));
        clickText(root(q), "吐槽");
        // nothing typed: nothing sent
        clickText(dialogView(q, FeedbackDialog.class), "提交");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(q, FeedbackDialog.class).findViewById(R.id.edt_feedback)).setText("选项有误");
        clickText(dialogView(q, FeedbackDialog.class), "提交");
        // The report goes through the server, so the test waits for the success toast instead of
        // reading it at once.
        waitFor("sent", () -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));

        // the editors reply and push a note of type 3: the badge counts it, opening it shows the list
        ApiServer.get().replyToQuestionFeedback(question, "已更正选项");
        push("NOTIFICATION_RECEIVED", 3);
        assertEquals(1, DataSource.getInstance().getPrefStore().getTuCaoCount());
        push("NOTIFICATION_OPENED", 3);
        Activity list = startNext();
        assertTrue(list instanceof QuestionFeedbackListActivity);
        assertEquals(0, DataSource.getInstance().getPrefStore().getTuCaoCount());
        waitFor("the reported question", () -> findText(root(list), "我国刑法中的犯罪客体是指（ ）。") != null);

        clickText(root(list), "我国刑法中的犯罪客体是指（ ）。");
        Activity single = startNext();
        assertTrue(single instanceof SingleQuestionFeedbackActivity);
        Object page = bridge(root(single));
        assertEquals(question, topicId(page));
        String thread = (String) call(page, "getFeedbackContents");
        assertTrue(thread, thread.contains("选项有误") && thread.contains("已更正选项"));
    }
}
