/*
 * Imports papers from newline-delimited JSON into the paper table, inserting or replacing each
 * one, in one write transaction per call. The stream overload only stores rows; the file overload
 * also skips a missing file, logs every raw line, and, before committing, calls updatePaperCount
 * for the subject of the last paper read.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.storage.Paper;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.logic.question.PaperLogic;
import com.lannelix.fashuobao.storage.PaperTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaperProcessor {
    /**
     * Inserts or replaces one JSON paper per line in a single transaction. A failure rolls back
     * all of them and is rethrown after logging.
     */
    public static void process(InputStream is) throws Exception {
        PaperTable paperTable = DbStore.getInstance().getPaperTable();
        BufferedReader br = null;
        try {
            paperTable.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                Paper paper = JsonMapper.parseJsonObject(line, Paper.class);
                paperTable.insertOrReplacePaper(paper);
            }
            paperTable.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(e, "KeyPointProcessor");
            paperTable.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    public static void process(File file) throws Exception {
        if (!file.exists())
            return;
        FileInputStream is = new FileInputStream(file);
        PaperTable paperTable = DbStore.getInstance().getPaperTable();
        BufferedReader br = null;
        // Declared outside the loop so that after it ends it still holds the last parsed paper.
        Paper paper = null;
        try {
            paperTable.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                FCLog.d("PaperProcessor", "paper:" + line);
                paper = JsonMapper.parseJsonObject(line, Paper.class);
                paperTable.insertOrReplacePaper(paper);
            }
            // Only the last paper's subject gets the update; papers of other subjects in the same
            // file get none. An empty file leaves paper null and skips it.
            if (paper != null)
                PaperLogic.getInstance().updatePaperCount(paper.getSubjectId());

            // Committed after the count update, so an exception from updatePaperCount also rolls
            // back every paper.
            paperTable.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(e, "KeyPointProcessor");
            paperTable.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
}
