/*
 * Drives the subject home screen end to end under Robolectric, using AppTest helpers to download
 * and enter a subject. Each test then reads the list's texts, clicks rows and checks which
 * activity starts next. The helpers at the bottom work together: chooseSubject switches the
 * subject through the title popup, syncDialogs counts the open sync progress fragments, and
 * homeTexts scrolls the whole expandable list so that rows off screen are read too. Some tests
 * change process-wide state (the default time zone, the active network, the running ApiServer).
 * Each of these is set before the step that depends on it.
 */
package com.lannelix.fashuobao.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.SalesPromotionActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.activity.profile.SettingActivity;
import com.lannelix.fashuobao.activity.profile.TeacherDetailsActivity;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.server.ApiServer;
import com.lannelix.fashuobao.ui.ExtendedExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

public class HomeTest extends AppTest {

    /** Units and sections with their progress, the tiles, the teacher and the promotion banner, each opening its screen. */
    @Test
    public void dashboardShowsTheSubjectsUnitsProgressTilesTeacherAndPromotion() {
        Activity manager = downloadSubject(CRIMINAL_LAW);
        // Grasping keypoint 32111 before entering gives the worked numbers checked below: the
        // first unit has 1 grasped of 3 keypoints, shown as 33%, and its first section has 1 of 2,
        // shown as 1/2.
        KeypointLogic.getInstance().updateKeypointGrasp(32111, true); // one of 第一节's 2 keypoints
        bindableSyncService(); // its start fetches the promotion
        // The banner text is only asserted after the stored promotion exists, so entering the
        // subject must come after this wait.
        waitFor("the promotion", () -> DataSource.getInstance().getPrefStore().getSalesPromotionInfo() != null);
        Activity home = enterSubject(manager, CRIMINAL_LAW);
        String screen = homeTexts(home);
        for (String shown : new String[] {"刑法学", "天天刷题", "错题/收藏题", "真题模考", "王老师", "全科限时八折",
                "第一章 犯罪构成\n包含2节\n3个考点\n33%", "第一节 犯罪客体", "1/2", "第二节 犯罪主观方面", "0/1",
                "第二章 刑罚种类", "第一节 主刑"}) {
            // Entries containing newlines only match when texts() yields those pieces next to each
            // other in that order, so they check grouping and not just presence.
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        clickText(list(home), "王老师");
        Activity teachers = startNext();
        assertTrue(teachers instanceof TeacherDetailsActivity);
        assertTrue(texts(root(teachers)).contains("1/1\n王老师\n刑法学教授"));
        clickText(root(home), "全科限时八折");
        Activity promotion = startNext();
        assertTrue(promotion instanceof SalesPromotionActivity);
        assertTrue(texts(root(promotion)).contains("法硕联考全科优惠"));
        assertEquals(server + "promotion", shadowOf((WebView) promotion.findViewById(R.id.webview)).getLastLoadedUrl());
        // The test never logs in, so the user is still a guest here, and the practice tile opens
        // the login screen.
        clickText(list(home), "天天刷题"); // a guest is sent to log in first
        assertTrue(startNext() instanceof LoginActivity);
    }

    /** The title lists the downloaded subjects; choosing one keeps it, syncs it and shows its units. */
    @Test
    public void switchingTheSubjectFromTheTitleSyncsItAndShowsItsUnits() {
        downloadSubject(CRIMINAL_LAW);
        // The civil law subject is downloaded second and entered, so it is current; content
        // version 1 for subject 32 shows that criminal law has not been synced yet.
        Activity home = enterSubject(downloadSubject(CIVIL_LAW), CIVIL_LAW);
        assertTrue(homeTexts(home).contains("第一章 民法总则"));
        assertEquals(1, ContentSyncLogic.getInstance().getLeastContentVersion(32));

        chooseSubject(home, CRIMINAL_LAW);
        // Choosing the criminal law subject makes 32 the current subject id, which is the id the
        // sync checks below use.
        assertEquals(32, DataSource.getInstance().getPrefStore().getCurrentSubjectId());
        // the chosen subject is synced: the server's release 2 is applied
        waitFor("the sync", () -> ContentSyncLogic.getInstance().getLeastContentVersion(32) == 2);
        // The screen is only read once no sync progress fragment remains, so the list holds the
        // newly chosen subject's units.
        waitFor("the sync's dialog to close", () -> syncDialogs(home) == 0);
        String screen = homeTexts(home);
        assertTrue(screen, screen.contains("第一章 犯罪构成") && !screen.contains("第一章 民法总则"));
    }

    /** The header's exam date is picked in the date picker and shown as the days left. */
    @Test
    public void theExamDateIsPickedFromTheHeaderAndCountedDownInDays() {
        TimeZone zone = TimeZone.getDefault();
        // The picker's day and the test's Calendar must use the same zone; the default is restored
        // in finally so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // a device in China: the picker's day is today
        try {
            pickTheExamDate();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void pickTheExamDate() {
        Activity home = enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);
        assertTrue(homeTexts(home).contains("设置\n考试时间"));
        clickText(list(home), "考试时间");
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Thirty days after today in GMT+8 is expected to show as the countdown value 30.
        Calendar exam = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        exam.add(Calendar.DAY_OF_MONTH, 30);
        picker.getDatePicker().updateDate(exam.get(Calendar.YEAR), exam.get(Calendar.MONTH), exam.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the countdown", () -> texts(list(home)).contains("距考试\n30\n天"));
        // Besides the label, the chosen exam time must be saved for subject 32.
        assertTrue(DbStore.getInstance().getSubjectCountDownTable().getExamTime(32) > 0);
    }

    /** The sliding menu: log in (a guest), subject manager, messages (log in first), settings, home. */
    @Test
    public void theSlidingMenuOpensItsScreensAndBackTwiceLeavesHome() {
        Activity home = enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);
        View root = root(home);
        clickText(root, "菜单");
        assertTrue(texts(root).contains("未登录\n首页\n科目管理\n消息通知\n设置\n夜间模式\n法硕联考全科优惠"));
        root.findViewById(R.id.img_avatar).performClick();
        assertTrue(startNext() instanceof LoginActivity);
        clickText(root, "科目管理");
        assertTrue(startNext() instanceof ExamManagerActivity);
        clickText(root, "消息通知");
        assertTrue(startNext() instanceof LoginActivity);
        clickText(root, "设置");
        assertTrue(startNext() instanceof SettingActivity);
        clickText(root, "首页");
        // Choosing the home entry closes the menu, so its labels no longer appear among the root's
        // texts.
        assertFalse(texts(root).contains("科目管理"));

        home.onBackPressed();
        // The first back press only warns with a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Idling 2100 ms lets the warning window pass, so the next press warns again instead of
        // exiting; the third press, made right away, finishes the activity.
        idleFor(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * A subject with no units shows no chapters; offline a switch reads the database without a sync;
     * a sync the server does not answer ends and the home reloads.
     */
    @Test
    public void homeWithoutUnitsWithoutNetworkAndWithoutServer() {
        downloadSubject(CRIMINAL_LAW);
        Activity manager = downloadSubject(CIVIL_LAW);
        // Removing subject 33's units makes the civil law home have no chapters.
        DbStore.getInstance().getUnitTable().deleteUnits(33);
        // The count taken before entering lets the wait below tell a newly shown loading dialog
        // from older ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity home = enterSubject(manager, CIVIL_LAW);
        waitFor("the units' loading dialog to come and go", () -> ShadowDialog.getShownDialogs().size() > dialogs
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(home).getCount());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so the switch reads the database: no
        // sync fragment appears and version 1 stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        chooseSubject(home, CRIMINAL_LAW);
        assertTrue(homeTexts(home).contains("第一章 犯罪构成"));
        assertEquals(0, syncDialogs(home));
        assertEquals(1, ContentSyncLogic.getInstance().getLeastContentVersion(32));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With wifi back but ApiServer stopped, the sync starts and gets no answer; the wait then
        // needs both the fragment gone and the title showing civil law.
        ApiServer.stop();
        chooseSubject(home, CIVIL_LAW);
        waitFor("the failed sync's end", () -> syncDialogs(home) == 0 && texts(root(home)).contains(CIVIL_LAW));
        assertEquals(33, DataSource.getInstance().getPrefStore().getCurrentSubjectId());
    }

    /** Chooses a subject from the title's list as a person does. */
    private static void chooseSubject(Activity home, String name) {
        home.findViewById(R.id.title_spinner).performClick();
        // Idling lets the spinner's popup window show before its content view is read.
        idle();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name);
    }

    private static long syncDialogs(Activity home) {
        // Counts only DataSyncProgressFragment instances; 0 means no sync dialog is showing.
        return ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UniHomeActivity.DataSyncProgressFragment).count();
    }

    private static ExtendedExpandableListView list(Activity home) {
        return find(root(home), ExtendedExpandableListView.class);
    }

    /** Waits for the home list to be built, then scrolls it through and returns all it showed. */
    private static String homeTexts(Activity home) {
        // Only a count above five passes, so a list still being filled is not read.
        waitFor("the units", () -> list(home) != null && list(home).getCount() > 5);
        ExtendedExpandableListView list = list(home);
        StringBuilder sb = new StringBuilder(texts(root(home)));
        for (int i = 0; i < list.getCount(); i++) {
            // Selecting each position and idling 20 ms lays that row out, so its texts can be
            // appended; rows read twice do no harm because callers only use contains.
            list.setSelection(i);
            idleFor(20);
            sb.append(texts(list));
        }
        // The list goes back to the top so later clicks find the first rows on screen.
        list.setSelection(0);
        idleFor(20);
        return sb.toString();
    }
}
