/*
 * Runs one subject's change on a separate thread and reports start, then success or failure,
 * through ContentSyncCallBack; all callbacks are called on this worker thread. apply does the
 * upserts first and the deletions second, then recounts papers and raises the content version.
 */
package com.lannelix.fashuobao.sync.process;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.api.GetContentChangeResult;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;

/**
 * Applies the content change the server sent for a subject, on its own thread: changed units,
 * keypoints, questions and papers are written as the offline import writes them, removed ones
 * are deleted, and the subject's content version becomes the one sent. All of it is one
 * transaction, so a failure leaves the content as it was.
 */
public class ContentSyncWorker extends Thread {

    public interface ContentSyncCallBack {
        void onStart();

        void onSuccess();

        void onFail();
    }

    private final GetContentChangeResult result;
    private final ContentSyncCallBack callBack;

    public ContentSyncWorker(GetContentChangeResult result, ContentSyncCallBack callBack) {
        this.result = result;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // onStart is called before anything else, even when result is null.
        callBack.onStart();
        try {
            // A null result applies nothing and still ends in onSuccess.
            if (result != null) {
                apply(result);
            }
        } catch (Exception e) {
            FCLog.e(this, "content sync failed", e);
            // Any exception from apply ends here, and returning keeps onSuccess from being called
            // after onFail.
            callBack.onFail();
            return;
        }
        callBack.onSuccess();
    }

    private void apply(GetContentChangeResult change) {
        DbStore db = DbStore.getInstance();
        int subjectId = change.getSubjectId();
        // The transaction is begun and ended on the unit table. endWriteTransaction sits in the
        // finally block, so it runs whatever the loops throw.
        db.getUnitTable().beginWriteTransaction();
        // Stays false unless every step below finishes, so endWriteTransaction is passed true only
        // then.
        boolean success = false;
        try {
            if (change.getUnits() != null) {
                for (Unit unit : change.getUnits()) {
                    db.getUnitTable().setUnit(unit);
                }
            }
            if (change.getKeypoints() != null) {
                for (KeyPoint keyPoint : change.getKeypoints()) {
                    db.getKeyPointTable().setKeyPoint(keyPoint);
                }
            }
            if (change.getTopics() != null) {
                for (OfflineQuestion question : change.getTopics()) {
                    db.getOfflineQuestionTable().setOfflineQuestion(question);
                }
            }
            if (change.getPapers() != null) {
                for (Paper paper : change.getPapers()) {
                    db.getPaperTable().insertOrReplacePaper(paper);
                }
            }
            // Deletions run after the upserts, so an id listed as both changed and deleted in one
            // change ends up deleted.
            GetContentChangeResult.Deleted deleted = change.getDeleted();
            if (deleted != null) {
                for (int id : orEmpty(deleted.getUnits())) {
                    db.getUnitTable().deleteUnit(id);
                }
                for (int id : orEmpty(deleted.getKeypoints())) {
                    db.getKeyPointTable().deleteKeypoint(id);
                }
                for (int id : orEmpty(deleted.getTopics())) {
                    db.getOfflineQuestionTable().deleteQuestionById(id);
                }
                for (int id : orEmpty(deleted.getPapers())) {
                    db.getPaperTable().deletePaper(id);
                }
            }
            // Recounted after the paper inserts and deletions, so the count reflects both.
            PaperLogic.getInstance().updatePaperCount(subjectId);
            // The version only moves forward: with 5 stored, a change carrying 4 or 5 leaves 5,
            // while one carrying 7 stores 7.
            if (change.getContentVersion() > ContentSyncLogic.getInstance().getLeastContentVersion(subjectId)) {
                ContentSyncLogic.getInstance().updateContentVersion(subjectId, change.getContentVersion());
            }
            success = true;
        } finally {
            db.getUnitTable().endWriteTransaction(success);
        }
    }

    /**
     * A null id array becomes an empty one, so the delete loops simply skip it.
     */
    private static int[] orEmpty(int[] ids) {
        return ids == null ? new int[0] : ids;
    }
}
