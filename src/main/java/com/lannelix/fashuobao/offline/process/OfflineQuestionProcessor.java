/*
 * Imports offline questions from newline-delimited JSON into the offline question table, from a
 * stream or a file, inside one write transaction per call, and logs how long the import took. The
 * file overload returns quietly when the file does not exist, and while importing it logs the raw
 * line of every question with one particular topic id.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.question.OfflineQuestion;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.storage.OfflineQuestionTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OfflineQuestionProcessor {

    /**
     * One JSON question per line inside a single write transaction. A parse or write error rolls
     * back every question and is rethrown after logging, so the caller sees the import fail.
     */
    public static void process(InputStream is) throws Exception {
        // Start time is taken before the table lookup and transaction begin, so the logged cost
        // covers the whole import.
        long startTime = System.currentTimeMillis();
        OfflineQuestionTable offQuestionTable = DbStore.getInstance().getOfflineQuestionTable();
        BufferedReader br = null;
        try {
            offQuestionTable.beginWriteTransaction();
            // Closing this reader in finally also closes the caller's stream.
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                OfflineQuestion question = JsonMapper.parseJsonObject(line, OfflineQuestion.class);
                offQuestionTable.setOfflineQuestion(question);
            }
            offQuestionTable.endWriteTransaction(true);
        } catch (Exception e) {
            e.printStackTrace();
            FCLog.e(OfflineQuestionProcessor.class.getName(), e);
            offQuestionTable.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }

        // Only a run that succeeds logs its time.
        FCLog.d(OfflineQuestionProcessor.class.getName(), "cost time:" + (System.currentTimeMillis() - startTime));
    }

    public static void process(File file) throws Exception {
        // A missing file is a no-op: no transaction, no log and no exception, unlike a malformed
        // line.
        if (!file.exists())
            return;
        long startTime = System.currentTimeMillis();
        // Opened before the transaction begins, so an unreadable file throws without touching the
        // table.
        FileInputStream fis = new FileInputStream(file);
        OfflineQuestionTable offQuestionTable = DbStore.getInstance().getOfflineQuestionTable();
        BufferedReader br = null;
        try {
            offQuestionTable.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = br.readLine()) != null) {
                OfflineQuestion question = JsonMapper.parseJsonObject(line, OfflineQuestion.class);
                // Lines for this topic id are logged whole before storing; other lines are stored
                // without logging.
                if (question.getTopic_id() == 92914){
                    FCLog.d("OfflineQuestionProcessor", "-------------------->" + line);
                }
                offQuestionTable.setOfflineQuestion(question);
            }
            // Commit only after every line has been parsed and stored; a throw inside the loop
            // skips it.
            offQuestionTable.endWriteTransaction(true);
        } catch (Exception e) {
            e.printStackTrace();
            FCLog.e(OfflineQuestionProcessor.class.getName(), e);
            offQuestionTable.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }

        FCLog.d(OfflineQuestionProcessor.class.getName(), "cost time:" + (System.currentTimeMillis() - startTime));
    }
}
