package com.lannelix.fashuobao.offline.process;

import com.lannelix.fashuobao.logic.sync.ContentSyncLogic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ContentVersionProcessor {

    /**
     * Each line must be one JSON object with an integer content_version, recorded under the given
     * subject. A bad line throws, and an empty file records nothing.
     */
    public static void process(int subjectId, File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        String line = null;
        while ((line = reader.readLine()) != null) {
            JSONObject jsonObject = new JSONObject(line);
            ContentSyncLogic.getInstance().addDataVersion(subjectId,
                    jsonObject.getInt("content_version"));
        }
        reader.close();
    }
}
