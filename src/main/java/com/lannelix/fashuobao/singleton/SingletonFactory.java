/*
 * Plugs this app's objects into the common library's singleton factory. Calling init puts a new
 * instance into the inherited instance field. After that, the getters return the app's UI
 * constants and user logic, while the common logic, misc, statistic and URL constant getters
 * return null.
 */
package com.lannelix.fashuobao.singleton;

import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.constant.FCStatisticConst;
import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.android.common.constant.FCUrlConst;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.logic.FCUserLogic;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.fashuobao.constants.UIConst;
import com.lannelix.fashuobao.logic.UserLogic;

public class SingletonFactory extends FCSingletonFactory {
    /**
     * Private, so init is the only place an instance is created.
     */
    private SingletonFactory() {
    }

    public static void init() {
        // Each call replaces whatever instance the inherited field held before.
        instance = new SingletonFactory();
    }

    @Override
    public FCUIConst getUIConst() {
        return UIConst.getInstace();
    }

    @Override
    public FCCommonLogic getCommonLogic() {
        return null;
    }

    @Override
    public FCMiscConst getMiscConst() {
        return null;
    }

    @Override
    public FCStatisticConst getStatisticConst() {
        return null;
    }

    @Override
    public FCUrlConst getUrlConst() {
        return null;
    }

    @Override
    public FCUserLogic getUserLogic() {
        return UserLogic.getInstance();
    }

}
