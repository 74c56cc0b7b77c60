/*
 * Every app activity extends this class. It ties the generic FCActivity to this app by returning
 * the app-specific delegate, data source and application. The covariant return types let
 * subclasses use DataSource and UniApplication without casting.
 */
package com.lannelix.fashuobao.activity.base;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.delegate.context.BaseActivityDelegate;

/**
 * Base of every app screen: the app's application, DataSource and activity delegate, which keeps
 * ActivityManager in step with the lifecycle.
 */
public abstract class BaseActivity extends FCActivity {

    @Override
    protected FCActivityDelegate<?> onCreateActivityDelegate() {
        // Each activity gets its own delegate wrapped around itself.
        return new BaseActivityDelegate<BaseActivity>(this);
    }

    /**
     * Lets inner and anonymous classes of subclasses reach the activity.
     */
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    protected DataSource getDatasource() {
        return DataSource.getInstance();
    }

    @Override
    protected UniApplication getApp() {
        return UniApplication.getInstance();
    }
}
