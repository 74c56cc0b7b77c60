/*
 * Keeps the one Application object in a static field, so framework singletons can reach it, and
 * declares the hooks they call on first use. FCDataSource and FCSingletonFactory call
 * initDataSource and initSingletonFactory, which must set their instance.
 */
package com.lannelix.android.common;

import android.app.Activity;
import android.app.Application;

/**
 * Process-wide application. The instance is kept from construction, because static initializers
 * (FCAppConfig) read it before onCreate. The init* hooks create the lazily built singletons.
 */
public abstract class FCApplication extends Application {
    private static FCApplication instance;

    public FCApplication() {
        instance = this;
    }

    /**
     * Null until an application object has been constructed.
     */
    public static FCApplication getInstance() {
        return instance;
    }

    public abstract Class<? extends Activity> getHomeActivityClass();

    public abstract void initAppConfig();

    public abstract void initDataSource();

    public abstract void initRuntime();

    public abstract void initSingletonFactory();
}
