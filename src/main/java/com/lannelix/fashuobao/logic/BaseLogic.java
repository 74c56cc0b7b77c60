/*
 * Gives logic subclasses one place to reach shared app state: the application, the current
 * activity, the data source with its database and preference stores, the logged-in user id through
 * UserLogic, and the current subject id from preferences. Subclasses call these accessors instead
 * of reaching for each singleton themselves.
 */
package com.lannelix.fashuobao.logic;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.logic.FCLogic;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.DbStore;
import com.lannelix.fashuobao.datasource.PrefStore;

public class BaseLogic extends FCLogic {

    @Override
    protected UniApplication getApp() {
        return UniApplication.getInstance();
    }

    protected FCActivity getCurrentActivity() {
        return UniRuntime.getInstance().getCurrentActivity();
    }

    @Override
    protected DataSource getDatasource() {
        return DataSource.getInstance();
    }

    @Override
    protected DbStore getDbStore() {
        return DbStore.getInstance();
    }

    @Override
    protected PrefStore getPrefStore() {
        // Reached through the DataSource instead of a singleton of its own, so it is always the
        // store held by that data source.
        return getDatasource().getPrefStore();
    }

    protected int getCurrentLoginUserId() {
        // use login logic
        return UserLogic.getInstance().getLoginUserId();
    }

    /**
     * Read from preferences on every call, so a subject switch is seen by the next caller.
     */
    protected int getCurrentSubjectId() {
        return getPrefStore().getCurrentSubjectId();
    }
}
