/*
 * Narrows FCDataSource to this app's stores. init must run once before getInstance, which casts
 * the superclass's shared instance to DataSource. The getters hand out the PrefStore and DbStore
 * singletons.
 */
package com.lannelix.fashuobao.datasource;

import com.lannelix.android.common.datasource.FCDataSource;

/**
 * The app's entry to its stores: preferences and the database.
 */
public class DataSource extends FCDataSource {

    private DataSource() {
    }

    /**
     * Creates the instance FCDataSource.getInstance returns; later calls keep it.
     */
    public static void init() {
        // Not synchronized. A later call keeps the first instance.
        if (instance == null) {
            instance = new DataSource();
        }
    }

    public static DataSource getInstance() {
        // Before init this returns whatever FCDataSource holds; a null there comes back as null,
        // not as an error.
        return (DataSource) FCDataSource.getInstance();
    }

    @Override
    public PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    public DbStore getDbStore() {
        return DbStore.getInstance();
    }
}
