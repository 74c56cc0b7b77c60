/*
 * Runtime singleton that derives login state from the user id held by UserLogic, and resumes or
 * stops push delivery for the logged-in user. init creates the instance once, and later calls keep
 * it.
 */
package com.lannelix.fashuobao;

import cn.jpush.android.api.JPushInterface;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.logic.UserLogic;

public class UniRuntime extends FCRuntime {
    public static void init() {
        if (instance == null) {
            instance = new UniRuntime();
        }
    }

    @Override
    public boolean isUserLogin() {
        // A user id of 0 means nobody is logged in.
        return UserLogic.getInstance().getLoginUserId() != 0;
    }

    @Override
    public void startNotifyService() {
        JPushInterface.resumePush(UniApplication.getInstance());
    }

    /**
     * Stops push and forgets the alias flag, so that the next user's login sends its own alias.
     */
    @Override
    public void stopNotifyService() {
        JPushInterface.stopPush(UniApplication.getInstance());
        DataSource.getInstance().getPrefStore().setAliasSeted(false);
    }

    @Override
    public String getLoginUserIdentity() {
        if (isUserLogin()) {
            return String.valueOf(UserLogic.getInstance().getLoginUserId());
        } else {
            // Fixed identity string used while no user is logged in.
            return "unlogin";
        }
    }

}
