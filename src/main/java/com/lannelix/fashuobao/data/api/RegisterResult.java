/*
 * Holds the new account's userId and sid, both read-only, the same pair LoginResult carries.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class RegisterResult extends BaseData {
    private int userId;
    private String sid;

    public int getUserId() {
        return userId;
    }

    public String getSid() {
        return sid;
    }
}
