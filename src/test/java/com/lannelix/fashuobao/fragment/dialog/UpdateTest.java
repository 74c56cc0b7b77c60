/*
 * Checks the update prompt shown once a new user is registered and the home screen has started.
 * When the installed version is older, the prompt titled 1.1.0 lists the server's notes, and its
 * button opens the server's download page in a view intent. When the installed version code is 2,
 * the check's answer carries null data and no prompt appears.
 */
package com.lannelix.fashuobao.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lannelix.fashuobao.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The update check home runs at its start (UpdateDialogFragment). */
public class UpdateTest extends AppTest {
    @Test
    public void aNewerVersionIsOfferedAndGoOpensItsDownload() {
        register(PHONE, PASSWORD);
        // The prompt only exists once the check's answer has arrived, so the test polls by its
        // title before taking it.
        waitFor("the update dialog", () -> dialogWith("发现新版本 1.1.0") != null);
        Dialog update = dialogWith("发现新版本 1.1.0");
        String shown = texts(root(update));
        assertTrue(shown, shown.contains("1. 新增刑法学真题\n2. 修复已知问题"));

        Application app = RuntimeEnvironment.getApplication();
        // Registering already started activities; clearing them first makes the next started
        // activity the one the button opened.
        shadowOf(app).clearNextStartedActivities();
        clickText(root(update), "去升级");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server + "app", browser.getDataString());
    }

    @Test
    public void theLatestVersionShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The check is sent with version code 2 here, and the answer logged below has null data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        register(PHONE, PASSWORD);
        // the server's answer to home's check (logged as it arrives) is handed on, then nothing shows
        waitFor("the update check answered", () -> ShadowLog.getLogsForTag("CheckAppUpdateApi").stream()
                .anyMatch(l -> l.msg.equals("NetworkResponse:{\"data\":null}")));
        // The answer is handled on the main looper after it is logged, so the looper must run
        // before it is known that no prompt appears.
        idle();
        assertNull(dialogWith("发现新版本 1.1.0"));
    }
}
