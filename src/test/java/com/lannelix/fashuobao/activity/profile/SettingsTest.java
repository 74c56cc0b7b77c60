/*
 * Exercises the settings screen, the screens and intents reached from its rows, and screens that
 * nothing opens, which are therefore started directly. Each step taps a labelled view and then
 * checks what follows: the next started activity, the data of the next started intent, the
 * clipboard, a toast, or a dialog fragment shown over the screen. The app's shadow is shared
 * across steps, so a setting changed there, such as checkActivities, is put back before later
 * steps rely on intents being recorded. The second test also checks the guide flags kept in
 * PrefStore.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.KeypointDetailActivity;
import com.lannelix.fashuobao.activity.portal.TestActivity;
import com.lannelix.fashuobao.activity.question.OldExamListActivity;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.KeypointDetailFragment;
import com.lannelix.fashuobao.fragment.dialog.UpdateDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings (SettingActivity), the screens reached from it, and those nothing opens (debug screens). */
public class SettingsTest extends AppTest {

    @Test
    public void theSettingsRowsOpenWhatTheyOffer() {
        // The application gives access to the clipboard service and to its shadow, which decides
        // whether intents without a receiver fail.
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = start(SettingActivity.class, new Intent()); // as the menu starts it
        String rows = texts(root(settings));
        // texts joins visible labels with newlines in screen order, so the contains check also
        // proves the rows appear in this order.
        assertTrue(rows, rows.contains("设置") && rows.contains("意见反馈\n做题模式\n检查更新\n关于我们\n5星好评\n满意度调查\n加入法硕宝"));

        clickText(root(settings), "关于我们");
        Activity about = startNext();
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(texts(root(about)).contains("v1.0"));
        // Tapping the contact line copies that exact text and confirms it with a toast.
        clickText(root(about), "QQ：000000000");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ：000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        clickText(root(about), "访问官网");
        // 访问官网 opens the site through a view intent rather than a screen of the app.
        assertEquals("http://portal.example/", nextIntent().getDataString());

        clickText(root(settings), "5星好评");
        // The store link names the app's own package.
        assertEquals("market://details?id=com.lannelix.fashuobao", nextIntent().getDataString());
        // With checkActivities on, an intent that no installed activity handles fails, so the
        // settings screen shows its no-store toast instead of the store. The setting is turned
        // back off so later intents are recorded again.
        shadowOf(app).checkActivities(true); // no app store installed
        clickText(root(settings), "5星好评");
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        clickText(root(settings), "加入法硕宝");
        Activity join = startNext();
        assertTrue(join instanceof JoinUsActivity);
        assertTrue(texts(root(join)).contains("法硕宝团队期待你的加入"));

        // 检查更新 asks the server: its newer version shows over settings, 去升级 opens the download; 满意度调查 opens the survey
        clickText(root(settings), "检查更新");
        // The update dialog only appears after the server's reply, so the test waits for it.
        waitFor("the update dialog", () -> shownDialog(settings, UpdateDialogFragment.class) != null);
        Dialog update = shownDialog(settings, UpdateDialogFragment.class);
        assertTrue(texts(root(update)).contains("发现新版本 1.1.0"));
        clickText(root(update), "去升级");
        // The download link is built from the test server's base address.
        assertEquals(server + "app", nextIntent().getDataString());
        clickText(root(settings), "满意度调查");
        assertEquals(FCUrl.getInvestigateUrl(), nextIntent().getDataString());
    }

    @Test
    public void secondaryScreensOpenAndShowWhatTheirCodeSays() {
        // a section's keypoints: the list's guide, closed with 好的, then a keypoint's page and its guide
        Activity keypoints = openSection(downloadAndChoose(CRIMINAL_LAW), SECTION, 1);
        // The pause gives the guide dialog time to show before the test looks for it.
        idleFor(500);
        Dialog listGuide = dialogWith("点击考点查看详情");
        clickText(root(listGuide), "好的");
        assertFalse(listGuide.isShowing());
        // Dismissing the list guide with 好的 clears its flag, so the guide is not shown again.
        assertFalse(PrefStore.getInstance().getIfNeedShowGuideDialog());
        clickText(root(keypoints), "犯罪客体的概念");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        assertTrue(dialogWith("左右滑动切换考点") != null);
        // The second guide's flag is already cleared while that dialog is still showing, so
        // showing it once is enough.
        assertFalse(PrefStore.getInstance().getIfNeedShowTwoGuideDialog());

        // the image viewer: the page's image tapped (its script calls the bridge's showImage)
        call(bridge(detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KeypointDetailFragment).findFirst().get().getView()), "showImage", "kp/kp_32111.png");
        Activity image = startNext();
        assertTrue(image instanceof ImageActivity);
        ImageView picture = image.findViewById(R.id.image);
        // A width of 48 px means the viewer shows the decoded file from the subject's zip at its
        // own size.
        waitFor("the picture (48 px, as the subject's zip has it)", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48);
        // Tapping the picture closes the viewer.
        picture.performClick();
        assertTrue(image.isFinishing());

        // old exams of the subject (no screen opens it)
        ActivityController<OldExamListActivity> oldExams = Robolectric.buildActivity(OldExamListActivity.class).setup();
        waitFor("the exam years", () -> texts(root(oldExams.get())).contains("2015"));
        assertTrue(texts(root(oldExams.get())).contains("2014"));
        // recreate runs a configuration change, and after one idle the years are present again in
        // order, without waiting for another load.
        Activity rotated = oldExams.recreate().get(); // the list kept through a rotation
        idle();
        assertTrue(texts(root(rotated)).contains("2014\n2015"));

        // the web-page screens nothing opens
        Activity wajueji = start(WaJueJiActivity.class, new Intent());
        assertTrue(texts(root(wajueji)).contains("法硕宝-挖掘机培训"));
        // The web screen loads its fixed page address into its WebView.
        assertEquals("http://www.app.example/trident/excavator.php",
                shadowOf(find(root(wajueji), WebView.class)).getLastLoadedUrl());
        Activity testWeb = start(TestWebViewActivity.class, new Intent());
        assertEquals("http://www.testsite.example/trident/excavator.php",
                shadowOf((WebView) testWeb.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity test = start(TestActivity.class, new Intent());
        // TestActivity loads HTML data with a base URL rather than a page address.
        assertTrue(shadowOf((WebView) test.findViewById(R.id.tv)).getLastLoadDataWithBaseURL().data.contains("<p>这是一道数学题</p>"));
    }
}
