/*
 * Two overloads with the same transaction logic import newline-delimited JSON key points into the
 * key point table from the database store. The file overload opens the file itself and, unlike the
 * paper and question importers, does not skip a missing file, so a missing file throws.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.storage.KeyPointTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KeyPointProcessor {

    /**
     * One JSON key point per line, all written in a single transaction. Any failure is logged,
     * rolls back the whole batch and is rethrown, so the caller sees the exception and no partial
     * import.
     */
    public static void process(InputStream is) throws Exception {
        KeyPointTable keyPointTable = DbStore.getInstance().getKeyPointTable();
        BufferedReader br = null;
        try {
            // Begun before the loop so that every row written below is committed or discarded
            // together.
            keyPointTable.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                KeyPoint keyPoint = JsonMapper.parseJsonObject(line, KeyPoint.class);
                keyPointTable.setKeyPoint(keyPoint);
            }
            // Reached only after the last line has been stored.
            keyPointTable.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(e, "KeyPointProcessor");
            keyPointTable.endWriteTransaction(false);
            throw e;
        } finally {
            // br stays null if the failure came before it was made; closing it also closes the
            // caller's stream.
            if (br != null) {
                br.close();
            }
        }
    }

    public static void process(File file) throws Exception {
        // The file is opened before the transaction, so a missing file throws
        // FileNotFoundException with nothing begun or rolled back.
        FileInputStream fis = new FileInputStream(file);
        KeyPointTable keyPointTable = DbStore.getInstance().getKeyPointTable();
        BufferedReader br = null;
        try {
            keyPointTable.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            while ((line = br.readLine()) != null) {
                KeyPoint keyPoint = JsonMapper.parseJsonObject(line, KeyPoint.class);
                keyPointTable.setKeyPoint(keyPoint);
            }
            keyPointTable.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(e, "KeyPointProcessor");
            keyPointTable.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
}
