/*
 * Gives the avatar a fixed file name inside a subdirectory that FCLocalCache builds from
 * subDirName and isUserRelated. getAvatar resolves the file for the user logged in at the time of
 * the call, so the path changes with the login. createUserDir creates that directory before
 * anything is written there.
 */
package com.lannelix.fashuobao.datasource;

import com.lannelix.android.common.datasource.localcache.FCLocalCache;
import com.lannelix.fashuobao.util.FileUtils;

import java.io.File;

/**
 * The login user's own images, under <root>/<user identity>/avatar.
 */
public class UserImageLocalCache extends FCLocalCache {
    /**
     * The same name for every user; only the directory differs.
     */
    private static final String AVATAR_FILE_NAME = "avatar.jpg";

    private static UserImageLocalCache instance;

    private UserImageLocalCache() {
    }

    public static synchronized UserImageLocalCache getInstance() {
        if (instance == null) {
            instance = new UserImageLocalCache();
        }
        return instance;
    }

    /**
     * The current user's avatar file; it may not exist yet.
     */
    public static File getAvatar() {
        return getInstance().getUserFile(AVATAR_FILE_NAME);
    }

    /**
     * Makes the current user's directory, once the login is saved.
     */
    public void createUserDir() {
        FileUtils.mkdirIfNeed(getSubDir());
    }

    @Override
    protected boolean isUserRelated() {
        // true makes the directory depend on the user, so each login has its own avatar file.
        return true;
    }

    @Override
    protected String subDirName() {
        return "avatar";
    }
}
