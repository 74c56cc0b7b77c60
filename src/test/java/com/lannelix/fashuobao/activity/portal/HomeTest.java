package com.lannelix.fashuobao.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.activity.profile.TeacherDetailsActivity;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.ui.ExtendedExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    /** Units and sections with their progress, the tiles, the teacher and the promotion banner. */
    @Test
    public void dashboardShowsTheSubjectsUnitsProgressTilesTeacherAndPromotion() {
        Activity manager = downloadSubject(CRIMINAL_LAW);
        KeypointLogic.getInstance().updateKeypointGrasp(32111, true); // one of 第一节's 2 keypoints
        Activity home = enterSubject(manager, CRIMINAL_LAW);
        String screen = homeTexts(home);
        for (String shown : new String[] {"刑法学", "天天刷题", "错题/收藏题", "真题模考", "王老师", "全科限时八折",
                "第一章 犯罪构成\n包含2节\n3个考点\n33%", "第一节 犯罪客体", "1/2", "第二节 犯罪主观方面", "0/1",
                "第二章 刑罚种类", "第一节 主刑"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        clickText(list(home), "王老师");
        Activity teachers = startNext();
        assertTrue(teachers instanceof TeacherDetailsActivity);
        assertTrue(texts(teachers.getWindow().getDecorView()).contains("王老师"));
        clickText(list(home), "天天刷题"); // a guest is sent to log in first
        assertTrue(startNext() instanceof LoginActivity);
    }

    /** The title lists the downloaded subjects; choosing one keeps it, syncs it and shows its units. */
    @Test
    public void switchingTheSubjectFromTheTitleSyncsItAndShowsItsUnits() {
        downloadSubject(CRIMINAL_LAW);
        Activity home = enterSubject(downloadSubject(CIVIL_LAW), CIVIL_LAW);
        assertTrue(homeTexts(home).contains("第一章 民法总则"));
        assertEquals(1, ContentSyncLogic.getInstance().getLeastContentVersion(32));

        home.findViewById(R.id.title_spinner).performClick(); // the title opens the subject list
        idle();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), CRIMINAL_LAW);
        assertEquals(32, DataSource.getInstance().getPrefStore().getCurrentSubjectId());
        // the chosen subject is synced: the server's release 2 is applied
        waitFor("the sync", () -> ContentSyncLogic.getInstance().getLeastContentVersion(32) == 2);
        waitFor("the sync's dialog to close", () -> syncDialogs(home) == 0);
        String screen = homeTexts(home);
        assertTrue(screen, screen.contains("第一章 犯罪构成") && !screen.contains("第一章 民法总则"));
    }

    static long syncDialogs(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UniHomeActivity.DataSyncProgressFragment).count();
    }

    static ExtendedExpandableListView list(Activity home) {
        return find(home.getWindow().getDecorView(), ExtendedExpandableListView.class);
    }

    /** Waits for the home list to be built, then scrolls it through and returns all it showed. */
    static String homeTexts(Activity home) {
        waitFor("the units", () -> list(home) != null && list(home).getCount() > 5);
        ExtendedExpandableListView list = list(home);
        StringBuilder sb = new StringBuilder(texts(home.getWindow().getDecorView()));
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            idleFor(20);
            sb.append(texts(list));
        }
        list.setSelection(0);
        idleFor(20);
        return sb.toString();
    }

    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
