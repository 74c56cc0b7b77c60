/*
 * View contract for login outcomes: start by login type, cancel, error, an existing user's result,
 * or an unknown user's info bundle.
 */
package com.lannelix.fashuobao.mvp.view;

import android.os.Bundle;

import com.lannelix.fashuobao.data.api.LoginResult;

public interface SSOView {

	void onUserNotExist(Bundle info);

	void onUserExist(LoginResult result);

	void onLoginStarted(int loginType);

	void onCancel();

	void onError(Exception exception);
}
