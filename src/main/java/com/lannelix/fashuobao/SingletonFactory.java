/*
 * Subclass of the shared singleton factory that hands out the app's UI constants and user logic,
 * each fetched from its own class's static accessor on every call.
 */
package com.lannelix.fashuobao;

import com.lannelix.android.common.constant.FCMiscConst;
import com.lannelix.android.common.constant.FCStatisticConst;
import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.android.common.constant.FCUrlConst;
import com.lannelix.android.common.logic.FCCommonLogic;
import com.lannelix.android.common.logic.FCUserLogic;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.fashuobao.constants.UIConst;
import com.lannelix.fashuobao.logic.UserLogic;

/**
 * Supplies the UI constants and the user logic. Every other getter returns null, so callers of this
 * factory must not expect those singletons.
 */
public class SingletonFactory extends FCSingletonFactory{

    @Override
    public FCUIConst getUIConst() {
        return UIConst.getInstace();
    }

    @Override
    public FCStatisticConst getStatisticConst() {
        return null;
    }

    @Override
    public FCMiscConst getMiscConst() {
        return null;
    }

    @Override
    public FCUrlConst getUrlConst() {
        return null;
    }

    @Override
    public FCUserLogic getUserLogic() {
        // This is the same UserLogic.getInstance() accessor that UniRuntime uses to test login, so
        // both reach the user state through one entry point.
        return UserLogic.getInstance();
    }

    @Override
    public FCCommonLogic getCommonLogic() {
        return null;
    }

}
