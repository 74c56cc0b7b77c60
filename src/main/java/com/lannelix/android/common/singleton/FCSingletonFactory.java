/*
 * Follows the same lazy pattern as FCDataSource. getInstance asks the application to run
 * initSingletonFactory on the first call; that hook must assign the protected instance field, and
 * getInstance returns whatever the field holds afterwards. The abstract getters give the framework
 * the app's constants and logic objects.
 */
package com.lannelix.android.common.singleton;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.constant.FCStatisticConst;
import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.android.common.constant.FCUrlConst;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.logic.FCUserLogic;

/**
 * The app's singletons the framework reaches. The app creates the instance in
 * FCApplication.initSingletonFactory().
 */
public abstract class FCSingletonFactory {
    /**
     * Null until initSingletonFactory assigns it. If the hook leaves it null, getInstance returns
     * null and runs the hook again on the next call.
     */
    protected static FCSingletonFactory instance = null;

    public static FCSingletonFactory getInstance() {
        if (instance == null) {
            FCApplication.getInstance().initSingletonFactory();
        }
        return instance;
    }

    public abstract FCUIConst getUIConst();

    public abstract FCStatisticConst getStatisticConst();

    public abstract FCMiscConst getMiscConst();

    public abstract FCUrlConst getUrlConst();

    public abstract FCUserLogic getUserLogic();

    public abstract FCCommonLogic getCommonLogic();
}
