/*
 * Base class for caches that store files under the device's store directory, either in one shared
 * sub directory or under a folder named after the logged-in user's identity. Subclasses supply the
 * sub directory name and say whether the cache is per user, and getSubDir picks the layout from
 * that.
 */
package com.lannelix.android.common.datasource.localcache;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.fashuobao.util.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class FCLocalCache {

    /**
     * Runs for every subclass instance, so the root directory is handled before any cache path
     * under it is built.
     */
    protected FCLocalCache() {
        FileUtils.mkdirIfNeed(getRootDir());
    }

    protected abstract boolean isUserRelated();

    protected File getCommonSubDir() {
        return new File(getRootDir(), subDirName());
    }

    // <root dir>/<user identity>/<sub dir>
    protected File getUserSubDir() {
        return new File(getUserDir(), subDirName());
    }

    /**
     * @return <root dir>/<user identity>
     */
    public File getUserDir() {
        // Read on each call, so paths follow whichever user is logged in at that moment, not the
        // one logged in when the cache was created.
        String loginUserIdentity = FCRuntime.getInstance().getLoginUserIdentity();
        return new File(getRootDir(), loginUserIdentity);
    }

    /**
     * @return <root dir>/<user identity>/<sub dir>/<filename>
     */
    protected File getUserFile(String filename) {
    	return new File(getUserSubDir(), filename);
    }

    protected boolean isUserFileExist(String filename) {
        return getUserFile(filename).exists();
    }

    protected abstract String subDirName();

    protected FCApplication getApp() {
        return FCApplication.getInstance();
    }

    /**
     * @return the device's store directory
     */
    public File getRootDir() {
        return DeviceConfig.getInstance().getStoreDir();
    }
    
    /**
     * @return the user's sub directory if the cache is user related, else the common one
     */
    public File getSubDir() {
        if (isUserRelated()) {
            return getUserSubDir();
        } else {
            return getCommonSubDir();
        }
    }

    /**
     * Always measures the user sub directory, even for caches that are not user related, and adds
     * up only the lengths of its direct entries. If the path is missing or is not a directory,
     * listFiles returns null, and that is reported as an IOException.
     */
    public long usedSize() throws IOException {
        long usedSize = 0;
        File[] subFiles = getUserSubDir().listFiles();
        if (subFiles == null) {
            throw new IOException("dir is not a directory, dir =" + subFiles);
        }
        for (File subFile : subFiles) {
            usedSize += subFile.length();
        }
        return usedSize;
    }


}
