/*
 * Lazily reached singleton. The first getInstance call asks the application to run initDataSource,
 * which must assign the protected instance field. The image cache is built on first use and then
 * kept for the life of the data source.
 */
package com.lannelix.android.common.datasource;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;

/**
 * Entry to the stores. The app creates the instance in FCApplication.initDataSource().
 */
public abstract class FCDataSource {
    protected static FCDataSource instance = null;
    private FCImageLocalCache imageLocalCache;

    public static FCDataSource getInstance() {
        if (instance == null) {
            FCApplication.getInstance().initDataSource();
        }
        return instance;
    }

    public abstract FCPrefStore getPrefStore();

    /**
     * Synchronized, so concurrent first calls still create only one cache.
     */
    public synchronized FCImageLocalCache imageLocalCache() {
        if (imageLocalCache == null) {
            imageLocalCache = new FCImageLocalCache();
        }
        return imageLocalCache;
    }
}
