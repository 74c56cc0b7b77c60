/*
 * Tests the splash screen's routing and the services it starts. A first run goes through the guide
 * once to the exam chooser. A device that has entered a subject and is logged in goes to the
 * subject home. Robolectric does not run started services by itself, so the second test builds
 * them from the captured intents and connects the sync service's binder before it waits for their
 * effects.
 */
package com.lannelix.fashuobao.activity.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.service.PushIntentService;
import com.lannelix.fashuobao.service.SyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /** A fresh install: splash, the first-run guide once, then the exam chooser with the server's exams. */
    @Test
    public void freshInstallShowsTheGuideThenTheExamChooser() {
        // The permissions in the chooser's array are granted before the splash starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ExamManagerActivity.mPermissionArray);
        start(WelcomActivity.class, new Intent());
        // Idling 3000 ms lets the splash's wait pass, so the next activity has started.
        idleFor(3000);
        Activity guide = startNext();
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        idle();
        // The child with the greatest left edge is the last guide page's view; clicking it leaves
        // the guide.
        View last = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > last.getLeft()) last = pager.getChildAt(i);
        }
        last.performClick();
        Activity chooser = startNext();
        assertTrue(chooser instanceof ExamManagerActivity);
        waitFor("the server's exams", () -> findText(root(chooser), EXAM) != null);

        // the guide shows once: the next start goes straight to the chooser
        start(WelcomActivity.class, new Intent());
        idleFor(3000);
        assertTrue(startNext() instanceof ExamManagerActivity);
    }

    /**
     * With a subject entered and logged in: the splash opens the subject's home, and the services it
     * starts run (push: the subjects' messages; sync: the subject's content changes).
     */
    @Test
    public void withASubjectTheStartOpensItsHomeAndItsServicesRun() {
        DataSource.getInstance().getPrefStore().saveGuideFirstLogin(false); // the guide was seen
        register(PHONE, PASSWORD);
        enterSubject(downloadSubject(CRIMINAL_LAW), CRIMINAL_LAW);
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the list means the next two started intents are the splash's, taken in order as
        // push and then sync.
        shadowOf(app).clearStartedServices();

        start(WelcomActivity.class, new Intent());
        // act as Android: create and start the services the splash asked for
        Intent push = shadowOf(app).getNextStartedService();
        Intent sync = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushIntentService.class, push).create().startCommand(0, 1);
        SyncService syncService = Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 2).get();
        // Registers the sync service's binder so that binding to that component gets this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(sync.getComponent(), syncService.onBind(sync));
        // The push service's run leaves 2 unread messages, and the sync brings subject 32 to
        // content version 2.
        waitFor("the subject's messages", () -> MessageLogic.getInstance().getUnReadMessageCount() == 2);
        waitFor("the content changes", () -> ContentSyncLogic.getInstance().getLeastContentVersion(32) == 2);

        idleFor(3000);
        Activity home = startNext();
        assertTrue(home instanceof UniHomeActivity);
        scrollTo(home, "第一章 犯罪构成");
        assertTrue(texts(root(home)).contains(CRIMINAL_LAW));
    }
}
