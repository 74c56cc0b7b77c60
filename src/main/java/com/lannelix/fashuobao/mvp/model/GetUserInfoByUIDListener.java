/*
 * Callback for a user info lookup, returning the request Bundle with its LoginResult, or the
 * exception.
 */
package com.lannelix.fashuobao.mvp.model;

import android.os.Bundle;

import com.lannelix.fashuobao.data.api.LoginResult;

public interface GetUserInfoByUIDListener {
    void onSuccess(Bundle bundle,LoginResult loginResult);
    void onError(Exception e);
}
