/*
 * Base for stores; each store gives the application object it works with.
 */
package com.lannelix.android.common.datasource;

import com.lannelix.android.common.FCApplication;

public abstract class FCStore {
    protected abstract FCApplication getApp();
}
