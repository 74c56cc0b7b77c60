/*
 * Holds one read-only status int from the logout reply, 0 if the key is absent.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class LogoutResult extends BaseData {
    private int logoutStatus;

    public int getLogoutStatus() {
        return logoutStatus;
    }
}
