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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.SalesPromotionActivity;
import com.lannelix.fashuobao.activity.portal.KeypointDetailActivity;
import com.lannelix.fashuobao.activity.portal.KeypointListActivity;
import com.lannelix.fashuobao.activity.portal.TestActivity;
import com.lannelix.fashuobao.activity.portal.WelcomActivity;
import com.lannelix.fashuobao.activity.question.OldExamListActivity;
import com.lannelix.fashuobao.activity.question.QuestionModeActivity;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.KeypointDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

/** Settings (SettingActivity) and the secondary screens reached from it, from home, or from nothing (debug screens). */
public class SettingsTest extends AppTest {

    @Test
    public void theSettingsRowsOpenWhatTheyOffer() {
        Application app = RuntimeEnvironment.getApplication();
        Activity settings = start(SettingActivity.class, new Intent()); // as the menu starts it
        String rows = texts(settings.getWindow().getDecorView());
        assertTrue(rows, rows.contains("设置") && rows.contains("意见反馈\n检查更新\n关于我们\n5星好评\n满意度调查\n加入法硕宝"));

        clickText(settings.getWindow().getDecorView(), "关于我们");
        Activity about = startNext();
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(texts(about.getWindow().getDecorView()).contains("v1.0"));
        clickText(about.getWindow().getDecorView(), "QQ：000000000");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QQ：000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        clickText(about.getWindow().getDecorView(), "访问官网");
        assertEquals("http://portal.example/", shadowOf(app).getNextStartedActivity().getDataString());

        clickText(settings.getWindow().getDecorView(), "5星好评");
        assertEquals("market://details?id=com.lannelix.fashuobao", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true); // no app store installed
        clickText(settings.getWindow().getDecorView(), "5星好评");
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        clickText(settings.getWindow().getDecorView(), "加入法硕宝");
        Activity join = startNext();
        assertTrue(join instanceof JoinUsActivity);
        assertTrue(texts(join.getWindow().getDecorView()).contains("法硕宝团队期待你的加入"));

        // 检查更新 asks the server, whose newer version is kept for home's update dialog; 满意度调查 opens the survey
        clickText(settings.getWindow().getDecorView(), "检查更新");
        waitFor("the newer version", () -> PrefStore.getInstance().getVersionInfo() != null);
        assertEquals("1.1.0", PrefStore.getInstance().getVersionInfo().getCurrentVersion());
        clickText(settings.getWindow().getDecorView(), "满意度调查");
        assertEquals(FCUrl.getInvestigateUrl(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondaryScreensOpenAndShowWhatTheirCodeSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the subject guide greets the empty exam chooser the first start leads to (splash, first-run guide)
        shadowOf(app).grantPermissions(ExamManagerActivity.mPermissionArray);
        start(WelcomActivity.class, new Intent());
        idleFor(3000);
        ViewPager pages = startNext().findViewById(R.id.viewpager);
        pages.setCurrentItem(3, false);
        idle();
        for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).performClick(); // the last page's tap
        assertTrue(startNext() instanceof ExamManagerActivity);
        idleFor(1000);
        Dialog subjectGuide = dialogWith("使用万能的法硕宝，\n请先从选择学习科目开始吧~");
        clickText(subjectGuide.getWindow().getDecorView(), "好的");
        assertFalse(subjectGuide.isShowing());

        Activity manager = downloadSubject(CRIMINAL_LAW);
        bindableSyncService();
        clickText(manager.getWindow().getDecorView(), CRIMINAL_LAW);
        Activity home = startNext();
        waitFor("the teachers' tile", () -> findText(home.getWindow().getDecorView(), "授课老师") != null);

        // teachers: a card per teacher of the subject
        clickText(home.getWindow().getDecorView(), "授课老师");
        Activity teachers = startNext();
        assertTrue(teachers instanceof TeacherDetailsActivity);
        assertTrue(texts(teachers.getWindow().getDecorView()).contains("1/1\n王老师\n刑法学教授"));

        // the promotion banner opens the server's promotion page
        clickText(home.getWindow().getDecorView(), "全科限时八折");
        Activity promotion = startNext();
        assertTrue(promotion instanceof SalesPromotionActivity);
        assertTrue(texts(promotion.getWindow().getDecorView()).contains("法硕联考全科优惠"));
        assertEquals(server + "promotion", shadowOf((WebView) promotion.findViewById(R.id.webview)).getLastLoadedUrl());

        // a section's keypoints (as its row on home opens them): its guide once, then a keypoint's page and its guide
        Intent section = new Intent().putExtra("unitId", 3211).putExtra("unitName", "第一节 犯罪客体").putExtra("subjectId", 32)
                .putExtra("nodeName", "1.1").putExtra("chapterId", 321).putExtra("group_position", 1);
        Activity keypoints = start(KeypointListActivity.class, section);
        idleFor(500);
        Dialog listGuide = dialogWith("点击考点查看详情");
        clickText(listGuide.getWindow().getDecorView(), "好的");
        assertFalse(listGuide.isShowing());
        assertFalse(PrefStore.getInstance().getIfNeedShowGuideDialog());
        waitFor("the keypoints", () -> findText(keypoints.getWindow().getDecorView(), "犯罪客体的概念") != null);
        clickText(keypoints.getWindow().getDecorView(), "犯罪客体的概念");
        KeypointDetailActivity detail = (KeypointDetailActivity) startNext();
        assertTrue(dialogWith("左右滑动切换考点") != null);
        assertFalse(PrefStore.getInstance().getIfNeedShowTwoGuideDialog());

        // the image viewer: the page's image tapped (its script calls the bridge's showImage)
        WebView page = findWebView(detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof KeypointDetailFragment).findFirst().get().getView());
        Object bridge = shadowOf(page).getJavascriptInterface("native");
        Method showImage = bridge.getClass().getMethod("showImage", String.class);
        showImage.setAccessible(true);
        showImage.invoke(bridge, "kp/kp_32111.png");
        Activity image = startNext();
        assertTrue(image instanceof ImageActivity);
        ImageView picture = image.findViewById(R.id.image);
        waitFor("the picture (48 px, as the subject's zip has it)", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 48);
        picture.performClick();
        assertTrue(image.isFinishing());

        // old exams of the subject (no screen opens it)
        Activity oldExams = start(OldExamListActivity.class, new Intent());
        waitFor("the exam years", () -> texts(oldExams.getWindow().getDecorView()).contains("2015"));
        assertTrue(texts(oldExams.getWindow().getDecorView()).contains("2014"));

        // practice modes: each switch is saved as it changes
        Activity modes = start(QuestionModeActivity.class, new Intent());
        boolean brush = PrefStore.getInstance().getBrushMode();
        CompoundButton brushSwitch = modes.findViewById(R.id.item1).findViewById(R.id.switch_mode);
        brushSwitch.performClick();
        assertEquals(!brush, PrefStore.getInstance().getBrushMode());

        // the web-page screens nothing opens
        Activity wajueji = start(WaJueJiActivity.class, new Intent());
        assertTrue(texts(wajueji.getWindow().getDecorView()).contains("法硕宝-挖掘机培训"));
        assertEquals("http://www.app.example/trident/excavator.php",
                shadowOf(findWebView(wajueji.getWindow().getDecorView())).getLastLoadedUrl());
        Activity testWeb = start(TestWebViewActivity.class, new Intent());
        assertEquals("http://www.testsite.example/trident/excavator.php",
                shadowOf((WebView) testWeb.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity test = start(TestActivity.class, new Intent());
        assertTrue(shadowOf((WebView) test.findViewById(R.id.tv)).getLastLoadDataWithBaseURL().data.contains("<p>这是一道数学题</p>"));
    }

    private static WebView findWebView(View root) {
        ArrayDeque<View> todo = new ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof WebView) return (WebView) v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no web view");
    }
}
