/*
 * Base for logic classes, giving subclasses short access to the application instance, the
 * DataSource singleton, and its database and preference stores.
 */
package com.lannelix.android.common.logic;

import com.lannelix.android.common.FCApplication;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;

public class FCLogic {
    protected DataSource getDatasource(){
        return DataSource.getInstance();
    }
    
    protected FCApplication getApp(){
        return FCApplication.getInstance();
    }
    
    protected DbStore getDbStore(){
        return getDatasource().getDbStore();
    }
    
    protected PrefStore getPrefStore(){
        return getDatasource().getPrefStore();
    }
}
