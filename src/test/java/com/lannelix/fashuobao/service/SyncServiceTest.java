/*
 * Runs the sync service as the app does, through its binder, and records each listener callback in
 * order. Each sync is then checked against the exact sequence of events and the stored results. A
 * start pulls content changes from version 1 to 2 and uploads the user's study. Later study is
 * uploaded at the next sync, and a user data version reset to 0 makes the sync download instead.
 * With the server stopped, a sync only starts and finishes. A server that serves content but not
 * the session's user data leaves the data unsynced.
 */
package com.lannelix.fashuobao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.UserLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.logic.sync.UserDataSyncLogic;
import com.lannelix.fashuobao.server.ApiServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyncServiceTest extends AppTest {
    /**
     * Callback names in the order they fire; waitForSync compares the whole list and then empties
     * it, so each sync is judged on its own events.
     */
    private final List<String> events = new ArrayList<>();

    /** A logged-in user who has downloaded and entered 刑法学 (content version 1) and collected a question. */
    private void userInCriminalLaw() {
        register(PHONE, PASSWORD);
        downloadAndChoose(CRIMINAL_LAW);
        // The collected question is the user data that the first sync has to upload.
        QuestionLogic.getInstance().collectionQuestion(3201, 321, 32, 32111, true);
    }

    /** The service as the app starts it, with a listener as home registers through its binder. */
    private SyncService.MyBinder startService() {
        // the server answers once the listener is on, so no event of the sync started on create
        // is told before it, however fast the answer comes
        synchronized (ApiServer.get()) {
            SyncService service = bindableSyncService();
            SyncService.MyBinder binder = (SyncService.MyBinder) service.onBind(new Intent(service, SyncService.class));
            binder.registerOnSyncListener(new SyncService.OnSyncListener() {
                public void onStartSync() { events.add("start"); }
                public void onProcessContentSync() { events.add("content"); }
                public void onFinishContentSync() { events.add("content done"); }
                public void onCheckUserDataSync() { events.add("check"); }
                public void onUploadUserDataSync() { events.add("upload"); }
                public void onDownloadUserDataSync() { events.add("download"); }
                public void onFinishSync() { events.add("finish"); }
            });
            // a sync started on create has told its start already; home then shows it started
            if (binder.isSyncing()) events.add("start");
            return binder;
        }
    }

    /**
     * Waits only for "finish", then requires the exact ordered list, so a missing, extra or
     * reordered event fails the test.
     */
    private void waitForSync(String... expected) {
        waitFor("the sync", () -> events.contains("finish"));
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void startBringsContentChangesAndSyncsUserData() {
        userInCriminalLaw();
        SyncService.MyBinder binder = startService();
        waitForSync("start", "content", "content done", "check", "upload", "finish");
        // The content change took the subject from version 1 to 2: question 3206 is gone, 3207 was
        // added and keypoint 32111's text was replaced.
        assertEquals(2, ContentSyncLogic.getInstance().getLeastContentVersion(32));
        List<Integer> questions = QuestionLogic.getInstance().getListQuestionId(32);
        assertFalse(questions.contains(3206));
        assertTrue(questions.contains(3207));
        assertTrue(KeypointLogic.getInstance().getKeypoint(32111).getDetail().contains("犯罪构成的必备要件"));
        // The synced flag is 1 because the upload went through.
        assertEquals(1, UserDataSyncLogic.getInstance().getUserDataSynced());
        assertEquals("全科限时八折", PrefStore.getInstance().getSalesPromotionInfo().getHomeText());

        // study after the upload is uploaded at the next sync, a keypoint mark on its own too
        QuestionLogic.getInstance().collectionQuestion(3203, 3211, 32, 32112, true);
        // Each later sync still fetches content before it checks and uploads user data.
        binder.doSync();
        waitForSync("start", "content", "content done", "check", "upload", "finish");
        KeypointLogic.getInstance().updateKeypointGrasp(32112, true);
        binder.doSync();
        waitForSync("start", "content", "content done", "check", "upload", "finish");

        // a second device of the user, with none of it, gets all of it
        int userId = UserLogic.getInstance().getLoginUserId();
        DbStore.getInstance().getUserCollectQuestionTable().deleteCollectQuestion(3201, userId);
        DbStore.getInstance().getUserCollectQuestionTable().deleteCollectQuestion(3203, userId);
        DbStore.getInstance().getUserKeyPointTable().deleteUserKeypoint(32112, userId);
        // Setting the local version to 0 puts it behind the server, so the next sync downloads
        // instead of checking and uploading.
        UserDataSyncLogic.getInstance().updateUserDataVersion(0);
        binder.doSync();
        waitForSync("start", "content", "content done", "download", "finish");
        assertEquals(2, QuestionLogic.getInstance().getCollectedQuestions(32).length);
        assertEquals(1, KeypointLogic.getInstance().getUserKeypoint(32112).getIsGrasp());
        // Three uploads happened before the download, one per sync, and each raises the version by
        // one, so the local copy is now at 3.
        assertEquals(3, UserDataSyncLogic.getInstance().getUserDataVersion());
    }

    @Test
    public void anUnreachableOrRefusingServerEndsTheSync() throws Exception {
        userInCriminalLaw();
        SyncService.MyBinder binder = startService();
        waitForSync("start", "content", "content done", "check", "upload", "finish");
        // This is new study not yet uploaded, so the flag below stays 0 when the sync fails.
        QuestionLogic.getInstance().collectionQuestion(3202, 321, 32, 32112, true);

        ApiServer.stop();
        binder.doSync();
        // With no server, the sync reports only its start and its end.
        waitForSync("start", "finish");
        assertEquals(0, UserDataSyncLogic.getInstance().getUserDataSynced());
        bindableSyncService(); // its start asks for the promotion in vain: none is kept
        waitFor("the promotion dropped", () -> PrefStore.getInstance().getSalesPromotionInfo() == null);

        // a server that does not know the session gives the content but refuses the user data
        ApiServer.start();
        binder.doSync();
        // Content is fetched, but the refused user data step ends the sync without "check" or
        // "upload".
        waitForSync("start", "content", "content done", "finish");
        assertEquals(0, UserDataSyncLogic.getInstance().getUserDataSynced());
        // Still 1, the version from the only upload that succeeded in this test.
        assertEquals(1, UserDataSyncLogic.getInstance().getUserDataVersion());
    }
}
