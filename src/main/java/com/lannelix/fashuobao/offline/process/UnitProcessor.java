/*
 * Imports units into the unit table from text that holds one JSON object per line, all inside one
 * write transaction. Each line is parsed into a Unit and passed to setUnit. The transaction is
 * committed once every line has been read, and any exception rolls it back. The File overload
 * opens the file itself. The InputStream overload reads a stream from the caller, and closing its
 * reader closes that stream too.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.data.home.Unit;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.storage.UnitTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UnitProcessor {
    /**
     * A parse or write error is logged, the transaction is rolled back and the error is rethrown
     * to the caller, as are errors from opening the file or closing the reader.
     */
    public static void process(File file) throws Exception {
        Unit unit = null;
        // The file is opened before the try, so a missing file throws FileNotFoundException before
        // any transaction begins.
        FileInputStream fis = new FileInputStream(file);
        BufferedReader br = null;
        UnitTable table  = DbStore.getInstance().getUnitTable();
        try {
            table.beginWriteTransaction();
            // With no charset given, InputStreamReader decodes with the platform default charset.
            br = new BufferedReader(new InputStreamReader(fis));
            String readline = "";
            while ((readline = br.readLine()) != null) {
                // Only the latest parsed unit is kept in this variable. Each line is written to
                // the table as it is read, and only the commit makes the writes final.
                unit = JsonMapper.parseJsonObject(readline, Unit.class);
                table.setUnit(unit);
            }
            // An empty file reads no lines and commits an empty transaction.
            table.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(UnitProcessor.class.getName(), e);
            table.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                // Closing the BufferedReader also closes the InputStreamReader and the stream
                // beneath it.
                br.close();
            }
        }
    }
    
    /**
     * The steps match the File overload, but the stream comes from the caller. Reaching the end of
     * the stream commits the transaction, and the stream is closed once the reader has been
     * created.
     */
    public static void process(InputStream is) throws Exception {
        Unit unit = null;
        BufferedReader br = null;
        UnitTable table  = DbStore.getInstance().getUnitTable();
        try {
            table.beginWriteTransaction();
            br = new BufferedReader(new InputStreamReader(is));
            String readline = "";
            while ((readline = br.readLine()) != null) {
                unit = JsonMapper.parseJsonObject(readline, Unit.class);
                table.setUnit(unit);
            }
            table.endWriteTransaction(true);
        } catch (Exception e) {
            FCLog.e(UnitProcessor.class.getName(), e);
            table.endWriteTransaction(false);
            throw e;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
}
