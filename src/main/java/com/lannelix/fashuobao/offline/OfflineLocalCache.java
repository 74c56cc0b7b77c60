/*
 * Singleton file layout for offline downloads, built on the FCLocalCache base. Each task name maps
 * to three files in the base's sub directory: the file itself, a temporary file and a done marker.
 * A separate resource directory sits under the root directory. The constructor creates the
 * resource directory, and checkAndMkDirs creates both directories; OfflineTask calls it before it
 * builds any path.
 */
package com.lannelix.fashuobao.offline;

import com.lannelix.android.common.datasource.localcache.FCLocalCache;
import com.lannelix.fashuobao.util.FileUtils;

import java.io.File;

public class OfflineLocalCache extends FCLocalCache {

    private static OfflineLocalCache instance;

    public static OfflineLocalCache getInstance() {
        if (instance == null) {
            instance = new OfflineLocalCache();
        }
        return instance;
    }

    private OfflineLocalCache() {
        FileUtils.mkdirIfNeed(offlineResourceFileDir());
    }

    @Override
    protected boolean isUserRelated() {
        return false;
    }

    @Override
    protected String subDirName() {
        return "offline";
    }

    private String doneFileName(String name) {
        // Example: the name abc gives abc.done, which sits beside abc and abc.tmp.
        return name + ".done";
    }

    public File offlineResourceFile(String name) {
        return new File(offlineResourceFileDir(), name);
    }

    public File offlineResourceFileDir() {
        return new File(getRootDir(), "resource");
    }

    private String tmpFileName(String name) {
        return name + ".tmp";
    }

    public File offlineFile(String name) {
        return new File(getSubDir(), name);
    }

    public void checkAndMkDirs(){
        FileUtils.mkdirIfNeed(offlineResourceFileDir());
        FileUtils.mkdirIfNeed(getSubDir());
    }

    public File offlineTmpFile(String name) {
        return new File(getSubDir(), tmpFileName(name));
    }

    public File offlineDoneFile(String name) {
        return new File(getSubDir(), doneFileName(name));
    }
}
