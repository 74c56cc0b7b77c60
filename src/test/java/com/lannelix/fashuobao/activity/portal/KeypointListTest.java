/*
 * Tests a section's keypoint list: its rows, header image and guide, the intents its buttons send,
 * the locked test for sections past the free ones, and the barrage panel that talks to the test
 * server. Data such as a finished exercise report or an edited keypoint detail is written through
 * the logic and database classes before the list is opened, so the list reads it when it loads.
 * Each test asserts either on view texts or on the next intent captured by AppTest helpers.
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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.activity.question.ReportActivity;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.ExerciseReport;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.fragment.dialog.KeypointGuideDialog;
import com.lannelix.fashuobao.fragment.dialog.PayDialogFragment;
import com.lannelix.fashuobao.fragment.dialog.ProgressDialogFragment;
import com.lannelix.fashuobao.logic.ExciseLogic;
import com.lannelix.fashuobao.offline.OfflineLocalCache;

import org.json.JSONArray;
import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class KeypointListTest extends AppTest {
    /**
     * Subject 32 and section 3211 are the ids used to create the finished exercise below.
     */
    private static final int SUBJECT = 32, SECTION_ID = 3211;

    @Test
    public void sectionListsItsKeypointsAndStartsItsTestAndReport() throws Exception {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        register(PHONE, PASSWORD);
        Exercise done = ExciseLogic.getInstance().createExercise(SECTION_ID, SUBJECT, 0);
        ExerciseReport report = new ExerciseReport();
        report.setExerciseId(done.getExciseId());
        report.setSubjectId(SUBJECT);
        ExciseLogic.getInstance().saveUserReport(report);
        // The same image appears twice in the detail, so the check below shows that each src is
        // rewritten once and not twice.
        DbStore.getInstance().update("UPDATE keyPoint SET detail = ? WHERE kp_id = 32111",
                new Object[] {"<img src=\"kp/kp_32111.png\"><p>同一张图：</p><img src=\"kp/kp_32111.png\">"});

        KeypointListActivity list = openSection(manager, SECTION, 1);
        View root = root(list);
        String shown = texts(root);
        assertTrue(shown.contains("1.1  第一节 犯罪客体"));
        assertTrue(shown.contains("犯罪客体的概念\n阅读0次\n注意区分犯罪客体与犯罪对象。"));
        assertTrue(shown.contains("犯罪客体的分类"));
        ImageView banner = root.findViewById(R.id.img_header);
        waitFor("the unit image", () -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 96);
        // The guide dialog is only checked after 500 ms of idling.
        idleFor(500);
        assertNotNull(shownDialog(list, KeypointGuideDialog.class));

        // the page's image used twice: each src pointed at the offline copy once
        clickText(root, "犯罪客体的概念");
        // The expected rewritten src is the offline file URL, followed by an onClick that passes
        // the original relative path to showImage; the quote after png closes the src value.
        String image = "file://" + OfflineLocalCache.getInstance().offlineResourceFileDir().getAbsolutePath() + "/kp/kp_32111.png\" onClick=\"showImage('kp/kp_32111.png')\"";
        assertEquals("<img src=\"" + image + "\"><p>同一张图：</p><img src=\"" + image + "\">",
                new JSONArray(nextIntent().getStringExtra("kpList")).getJSONObject(0).getString("detail"));

        clickText(root, "测试");
        Intent test = nextIntent();
        assertEquals(QuestionActivity.class.getName(), test.getComponent().getClassName());
        // The section test starts QuestionActivity with exerciseType 0.
        assertEquals(0, test.getIntExtra("exerciseType", -1));
        clickText(root, "报告");
        Intent shownReport = nextIntent();
        assertEquals(ReportActivity.class.getName(), shownReport.getComponent().getClassName());
        // The report button opens the report of the exercise created above.
        assertEquals(done.getExciseId(), shownReport.getIntExtra("exerciseId", 0));

        // the guide shows once
        KeypointListActivity again = openSection(manager, "第二节 犯罪主观方面", 1);
        idleFor(500);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(KeypointGuideDialog.class.getName()));
        assertFalse(texts(root(again)).contains("报告"));
    }

    /** A section past the free groups: the lock on its test button, login first, then the purchase check. */
    @Test
    public void lockedSectionAsksForLoginThenPayment() {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        // Row 4 of the section's list is the locked section that this test uses.
        KeypointListActivity list = openSection(manager, SECTION, 4);
        clickText(root(list), "测试");
        assertEquals(LoginActivity.class.getName(), nextScreen());

        register(PHONE, PASSWORD);
        KeypointListActivity again = openSection(manager, SECTION, 4);
        clickText(root(again), "测试");
        // No screen starts for a logged-in user; the pay dialog is shown instead.
        assertNull(nextIntent());
        assertNotNull(shownDialog(again, PayDialogFragment.class));
    }

    /** The header's barrage: the subject's page from the server, a message sent with danmu/add, the choice kept. */
    @Test
    public void barrageShowsTheSubjectsPageAndSendsAMessage() throws Exception {
        Activity manager = downloadAndChoose(CRIMINAL_LAW);
        KeypointListActivity list = openSection(manager, SECTION, 1);
        View root = root(list);
        clickText(root, "弹幕");
        WebView page = root.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The barrage page is loaded from the server with the subject id as sid, and opening it
        // saves the show-barrage choice.
        assertEquals(server + "barrage/?sid=" + SUBJECT, url);
        assertTrue(DataSource.getInstance().getPrefStore().showBarrage());

        EditText box = root.findViewById(R.id.edit_text);
        clickText(root, "发送"); // nothing typed: nothing sent
        box.setText("犯罪客体好难");
        clickText(root, "发送");
        waitFor("the message sent", () -> box.getText().length() == 0);
        String stream = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(stream.contains("<li>犯罪客体好难</li>"));
        // Splitting on the item tag leaves one more piece than there are items, so this checks
        // that exactly one message was sent; for example, one item gives 2 pieces, and 2 minus 1
        // is 1.
        assertEquals(1, stream.split("<li>").length - 1);

        // closed at once after another send, before its answer: the answer finds no box to clear
        box.setText("再发一条");
        // Send and then close at once, before the server answers.
        root.findViewById(R.id.btn_send).performClick();
        root.findViewById(R.id.btn_close).performClick();
        // Once the progress dialog is gone the answer has been handled, and the header shows the
        // section title again while the choice is saved as hidden.
        waitFor("the answer", () -> shownDialog(list, ProgressDialogFragment.class) == null);
        assertNotNull(findText(root, "  1.1  第一节 犯罪客体"));
        assertFalse(DataSource.getInstance().getPrefStore().showBarrage());
    }
}
