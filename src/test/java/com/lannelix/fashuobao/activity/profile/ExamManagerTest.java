/*
 * Exercises the exam chooser reached from the welcome screen. startToChooser marks the first-run
 * guide as seen and follows WelcomActivity to ExamManagerActivity. answerPermissions then plays
 * the AndPermission screen that the chooser opens, so it must be called right after
 * startToChooser, while that screen is still the next started intent. Granting leads to the
 * subject guide dialog and the server's exams, denial leads to a settings prompt, and without a
 * network or a server only the stored exams are shown.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Checkable;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.WelcomActivity;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.fragment.dialog.SubjectGuideDialog;
import com.lannelix.fashuobao.server.ApiServer;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class ExamManagerTest extends AppTest {

    /** Past the first-run guide, a start with no subject goes to the exam chooser. */
    private static Activity startToChooser() {
        // This flag must be false before the welcome screen starts, otherwise no subject chooser
        // follows it.
        PrefStore.getInstance().saveGuideFirstLogin(false);
        start(WelcomActivity.class, new Intent());
        // The welcome screen gets 3 s of idle time before its next started activity is taken.
        idleFor(3000);
        Activity chooser = startNext();
        assertTrue(chooser instanceof ExamManagerActivity);
        return chooser;
    }

    /** The permission screen AndPermission opens, answered as the person does. */
    private static void answerPermissions(int answer) {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = nextIntent();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The request must hold exactly ExamManagerActivity.mPermissionArray, in the same order.
        assertArrayEquals(ExamManagerActivity.mPermissionArray, request.requestedPermissions);
        // On a grant the shadow application is given the permissions too, so later checks by the
        // app find them held; on a denial nothing is granted.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(request.requestedPermissions);
        // Every permission gets the same answer, delivered under the request's own code.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idleFor(200);
    }

    @Test
    public void anExamOpensItsSubjects() {
        Activity chooser = startToChooser();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        idleFor(1000);
        Dialog guide = dialog();
        assertTrue(texts(root(guide)).contains("请先从选择学习科目开始吧"));
        clickText(root(guide), "好的");
        assertFalse(guide.isShowing());

        View root = root(chooser);
        // The exams come from the server after the screen shows, so the test waits for the row
        // before tapping it.
        waitFor("the server's exams", () -> findText(root, EXAM) != null);
        clickText(root, EXAM);
        Activity manager = startNext();
        assertTrue(manager instanceof SubjectManagerActivity);
        waitFor("the exam's subjects", () -> findText(root(manager), CIVIL_LAW) != null);
        // Both subjects of the exam are listed next to each other, criminal law first.
        assertTrue(texts(root(manager)).contains(CRIMINAL_LAW + "\n" + CIVIL_LAW));
    }

    @Test
    public void refusedPermissionsLeadToTheSettings() {
        Activity chooser = startToChooser();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        Dialog ask = dialog();
        assertTrue(texts(root(ask)).contains("请到设置中开启相关权限"));
        clickText(root(ask), "确定");
        ShadowActivity.IntentForResult settings = shadowOf(chooser).getNextStartedActivityForResult();
        // The settings screen is started for a result under REQUEST_CODE_SETTING, opened on the
        // app's details.
        assertEquals(ExamManagerActivity.REQUEST_CODE_SETTING, settings.requestCode);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void storedExamsStayWithoutServerOrNetwork() {
        // no network and nothing downloaded: a tip instead of the list, no guide
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = startToChooser();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        idleFor(1000);
        assertNotNull(findText(root(offline), "无网络、无已下载科目！"));
        assertEquals(View.GONE, offline.findViewById(R.id.list_view).getVisibility());
        // No fragments at all means the guide dialog was not shown offline.
        assertTrue(((FragmentActivity) offline).getSupportFragmentManager().getFragments().isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);

        // a subject downloaded, then the server gone: its exam is still there, marked, and no guide
        downloadSubject(CRIMINAL_LAW);
        // With the server stopped, the chooser can only show what the download stored.
        ApiServer.stop();
        Activity chooser = start(ExamManagerActivity.class, new Intent());
        View root = root(chooser);
        waitFor("the stored exam", () -> findText(root, EXAM) != null);
        // The exam of a downloaded subject shows as a checked row.
        assertTrue(((Checkable) row(root, EXAM)).isChecked());
        idleFor(1000);
        // Even after a further second no guide dialog is attached under its class name.
        assertNull(((FragmentActivity) chooser).getSupportFragmentManager().findFragmentByTag(SubjectGuideDialog.class.getName()));
    }
}
