/*
 * Covers the subject manager: downloading a subject's zip from the test server with progress,
 * importing it, entering a subject, deleting subjects, and the ways a download or import can fail.
 * The checks reach through the UI into the stores the import fills: DbStore tables, the logic
 * singletons, the offline cache directories, push tags kept in shared preferences, and log lines.
 * The helpers zip and cutOff fetch the server's real zip bytes and make broken copies of them.
 * interruptsLogged counts failure reports in the log, and pushTags reads back the tag set stored
 * in preferences.
 */
package com.lannelix.fashuobao.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannelix.android.common.util.FileSizeUtil;
import com.lannelix.fashuobao.AppTest;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.UserQuestion;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.logic.ExamLogic;
import com.lannelix.fashuobao.logic.KeypointLogic;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.logic.question.QuestionLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.server.ApiServer;
import com.lannelix.fashuobao.util.OfflineUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SubjectManagerTest extends AppTest {

    @Test
    public void aSubjectIsDownloadedWithProgressAndImported() throws Exception {
        Activity manager = openSubjectManager();
        View root = root(manager);
        clickText(root, CRIMINAL_LAW);
        Dialog download = dialog();
        assertEquals(CRIMINAL_LAW, text(download, R.id.text_title));
        // The dialog shows the size of the very zip the server serves, formatted by the same
        // utility the screen uses.
        assertEquals(FileSizeUtil.formatFileSize(zip(32).length), text(download, R.id.tvfilesize));

        download.findViewById(R.id.btn_positive).performClick();
        // Confirming hides the buttons and shows the progress bar, so the download cannot be
        // started twice from this dialog.
        assertEquals(View.GONE, download.findViewById(R.id.layout_button).getVisibility());
        assertEquals(View.VISIBLE, download.findViewById(R.id.progressbar).getVisibility());
        // A row turns checked once its subject has been downloaded and imported.
        waitFor("the row downloaded", () -> ((Checkable) row(root, CRIMINAL_LAW)).isChecked());
        assertEquals(1, SubjectLogic.getInstance().getSubjectCount());
        // The progress bar ends at 100 and the dialog closes by itself.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressbar)).getProgress());
        assertFalse(download.isShowing());
        assertFalse(((Checkable) row(root, CIVIL_LAW)).isChecked());
        assertTrue(findText(root, "编辑") != null);
        // The manager sets a result code of 10000 for its caller after a download.
        assertEquals(10000, shadowOf(manager).getResultCode());

        // the subject, its exam, units, keypoints, questions, papers, images and content version
        assertEquals(1, SubjectLogic.getInstance().getSubjectsByExamId(1).get(0).getIsDownload());
        assertEquals(EXAM, ExamLogic.getInstace().getExams().get(0).getExam_name());
        // Parent 0 gives the subject's two top-level chapters, and getListUnit(32, 321) gives the
        // two units under chapter 321, which question 3201 belongs to.
        List<Unit> chapters = DbStore.getInstance().getUnitTable().getListUnit(32, 0);
        assertEquals(2, chapters.size());
        assertEquals(2, DbStore.getInstance().getUnitTable().getListUnit(32, 321).size());
        assertEquals(4, KeypointLogic.getInstance().getKeypointCount(32));
        assertEquals("犯罪客体的概念", KeypointLogic.getInstance().getKeypoint(32111).getKp_content());
        assertEquals(6, QuestionLogic.getInstance().getListQuestionId(32).size());
        UserQuestion q = QuestionLogic.getInstance().getQuestion(3201);
        assertEquals(3211, q.getUnit_id());
        assertEquals(321, q.getChapter_id());
        assertEquals("刑法所保护而为犯罪所侵害的社会关系", q.getOptions().get(0).getTsi_content());
        assertEquals(2, DbStore.getInstance().getPaperTable().getListPaperBySubjectId(32).size());
        assertEquals(1, ContentSyncLogic.getInstance().getLeastContentVersion(32));
        assertTrue(OfflineLocalCache.getInstance().offlineResourceFile("unit/unit_img_321.png").length() > 0);
        assertTrue(OfflineLocalCache.getInstance().offlineResourceFile("kp/kp_32111.png").length() > 0);
        // The offline download directory beside the resource directory is empty after the import,
        // so the zip is not kept.
        assertEquals(0, new File(OfflineLocalCache.getInstance().offlineResourceFileDir().getParentFile(), "offline").list().length);
        // The push tags hold only the downloaded subject's id.
        assertEquals(new HashSet<>(Arrays.asList("32")), pushTags());
    }

    @Test
    public void enteringAndDeletingSubjects() {
        // Two subjects are downloaded, and the manager that remains open is the one from the
        // second download.
        downloadSubject(CRIMINAL_LAW);
        Activity manager = downloadSubject(CIVIL_LAW);
        View root = root(manager);
        // Outside edit mode, tapping a downloaded row makes it the current subject, closes the
        // manager and opens home.
        clickText(root, CRIMINAL_LAW);
        assertEquals(32, PrefStore.getInstance().getCurrentSubjectId());
        assertTrue(manager.isFinishing());
        assertEquals(UniHomeActivity.class.getName(), nextScreen());

        Activity again = openSubjectManager();
        View list = root(again);
        // In edit mode the button reads 完成, and tapping a row is refused with a toast until
        // editing ends.
        clickText(list, "编辑");
        assertTrue(findText(list, "完成") != null);
        clickText(list, CIVIL_LAW);
        assertEquals("请先点击完成", ShadowToast.getTextOfLatestToast());
        row(list, CRIMINAL_LAW).findViewById(R.id.btn_delete).performClick();
        // The idle lets the delete confirmation dialog show before it is looked up.
        idle();
        dialog().findViewById(R.id.btn_positive).performClick();
        waitFor("the row deleted", () -> !((Checkable) row(list, CRIMINAL_LAW)).isChecked());
        assertEquals(1, SubjectLogic.getInstance().getSubjectCount());
        // Deleting the current subject moves the current choice to the one that remains, 33.
        assertEquals(33, PrefStore.getInstance().getCurrentSubjectId());
        // The subject's questions, keypoints and units are all removed from the database.
        assertTrue(QuestionLogic.getInstance().getListQuestionId(32).isEmpty());
        assertEquals(0, KeypointLogic.getInstance().getKeypointCount(32));
        assertTrue(DbStore.getInstance().getUnitTable().getListUnit(32, 0).isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("33")), pushTags());
        // The exam stays because the remaining subject still uses it.
        assertEquals(1, ExamLogic.getInstace().getExams().size());
    }

    @Test
    public void cutFailedAndOfflineDownloads() throws Exception {
        Activity manager = openSubjectManager();
        View root = root(manager);

        // no network: the download stops at once
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored once the no-network case has been
        // checked.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickText(root, CRIMINAL_LAW);
        Dialog first = dialog();
        first.findViewById(R.id.btn_positive).performClick();
        // With no active network the download stops at once with a toast, closes its dialog and
        // imports nothing.
        waitFor("the network error", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isShowing());
        assertEquals(0, SubjectLogic.getInstance().getSubjectCount());
        // The network is restored here, because the steps that follow need downloads to work.
        shadowOf(cm).setActiveNetworkInfo(online);

        // a download cut before: the part on disk is kept and the rest asked for
        byte[] zip = zip(32);
        String url = server + "download/trident_32.zip";
        // The temporary file is named from the download address exactly as the app names it, so
        // the app finds it as an unfinished download.
        File tmp = OfflineLocalCache.getInstance().offlineTmpFile(OfflineUtils.offlineName(url));
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // Writing half of the zip imitates a download cut off midway.
            out.write(zip, 0, zip.length / 2);
        }
        clickText(root, CRIMINAL_LAW);
        dialog().findViewById(R.id.btn_positive).performClick();
        // The download resumes from the half on disk and the import still gives all six questions.
        waitFor("the resumed download", () -> ((Checkable) row(root, CRIMINAL_LAW)).isChecked());
        assertEquals(6, QuestionLogic.getInstance().getListQuestionId(32).size());
        // The temporary part is removed once the download is complete.
        assertFalse(tmp.exists());

        // a broken file in place of the zip (not a zip, a file in it cut off mid-line, the zip cut
        // off in its images): the import fails, is told once and drops it
        File broken = OfflineLocalCache.getInstance().offlineFile(OfflineUtils.offlineName(server + "download/trident_33.zip"));
        byte[] civil = zip(33);
        // Six broken inputs are tried in turn: bytes that are not a zip, four zips each with one
        // data file cut in half, and a zip truncated to three quarters of its length.
        for (byte[] content : Arrays.asList("not a zip".getBytes(), cutOff(civil, "kp.json"), cutOff(civil, "unit.json"),
                cutOff(civil, "topic.json"), cutOff(civil, "paper.json"), Arrays.copyOf(civil, civil.length * 3 / 4))) {
            try (FileOutputStream out = new FileOutputStream(broken)) {
                out.write(content);
            }
            // The count of failure reports is taken before each round so that each round's reports
            // can be checked on their own.
            long interrupts = interruptsLogged();
            clickText(root, CIVIL_LAW);
            Dialog importing = dialog();
            importing.findViewById(R.id.btn_positive).performClick();
            // A failed import deletes the broken file and closes its dialog.
            waitFor("the failed import", () -> !broken.exists() && !importing.isShowing());
            // The short sleep gives a second report time to arrive, so a duplicate report would be
            // seen.
            Thread.sleep(100); // a second report would follow the first at once
            idle();
            // Each broken input is reported exactly once.
            assertEquals(interrupts + 1, interruptsLogged());
            // A failed import leaves the subject count at one and the row unchecked.
            assertEquals(1, SubjectLogic.getInstance().getSubjectCount());
            assertFalse(((Checkable) row(root, CIVIL_LAW)).isChecked());
        }

        // the server gone: the download fails, nothing is kept
        ApiServer.stop();
        clickText(root, CIVIL_LAW);
        Dialog failed = dialog();
        failed.findViewById(R.id.btn_positive).performClick();
        waitFor("the failure", () -> !failed.isShowing());
        assertEquals(1, SubjectLogic.getInstance().getSubjectCount());
        assertFalse(((Checkable) row(root, CIVIL_LAW)).isChecked());
        // Only plain files are counted, and none are left behind after the failed download.
        assertEquals(0, new File(OfflineLocalCache.getInstance().offlineResourceFileDir().getParentFile(), "offline").listFiles(File::isFile).length);
    }

    /**
     * The dialog's TextView is found by id and its label returned as a string.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private byte[] zip(int subjectId) throws Exception {
        // The bytes come from the same server address the app downloads from, so sizes and
        // contents match what the app receives.
        try (InputStream in = new URL(server + "download/trident_" + subjectId + ".zip").openStream()) {
            return in.readAllBytes();
        }
    }

    /** The zip with the named file cut off halfway, so its last line is broken. */
    private static byte[] cutOff(byte[] zip, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream out = new ZipOutputStream(bytes)) {
            // Every entry is copied under its own name, and only the named one is halved: a
            // 1000-byte kp.json is written as its first 500 bytes.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                // A new entry carrying only the name makes the stream compute a size and checksum
                // that match the shortened data, so the zip itself stays readable.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data, 0, e.getName().equals(name) ? data.length / 2 : data.length);
            }
        }
        return bytes.toByteArray();
    }

    private static long interruptsLogged() {
        // Each failure report is a log message that starts with offlineInterrupt:.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("offlineInterrupt:")).count();
    }

    private static Set<String> pushTags() {
        // The tag set is read from its preferences file and is null if no tags were ever stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getStringSet("tags", null);
    }
}
