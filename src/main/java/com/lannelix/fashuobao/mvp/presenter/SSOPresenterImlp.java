/*
 * Runs a two-step social sign-in. First, the SSO model authorizes with the chosen Umeng platform,
 * and this object receives the SDK callbacks. If authorization succeeds with a uid, the user-info
 * model then looks the user up. The same Bundle travels through both steps. Errors from either the
 * SDK or the lookup end in view.onError.
 */
package com.lannelix.fashuobao.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.data.api.LoginResult;
import com.lannelix.fashuobao.mvp.model.GetUserInfoByUIDListener;
import com.lannelix.fashuobao.mvp.model.GetUserInfoByUIDModelImpl;
import com.lannelix.fashuobao.mvp.model.IGetUserInfoByUIDModel;
import com.lannelix.fashuobao.mvp.model.ISSOModel;
import com.lannelix.fashuobao.mvp.model.SSOModel;
import com.lannelix.fashuobao.mvp.view.SSOView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class SSOPresenterImlp implements ISSOPresenter, SocializeListeners.UMAuthListener,
		GetUserInfoByUIDListener {

	private SSOView view;
	private ISSOModel ssoModel;
	private IGetUserInfoByUIDModel userInfoModel;

	public SSOPresenterImlp(SSOView view) {
		this.view = view;
		this.ssoModel = new SSOModel();
		this.userInfoModel = new GetUserInfoByUIDModelImpl();
	}

	@Override
	public void login(SHARE_MEDIA platform) {
		// Authorization starts from whichever activity the runtime reports as current, not from
		// the view.
		this.ssoModel.login(UniRuntime.getInstance().getCurrentActivity(),
				platform, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are passed to the model so it can complete the platform's authorization
		// flow.
		this.ssoModel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		// The view receives the platform as its enum ordinal, so it depends on the declaration
		// order of SHARE_MEDIA.
		view.onLoginStarted(platform.ordinal());
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		String uid = value.getString("uid");
		// The platform name is added to the same Bundle before the lookup. Both the model and a
		// later onUserNotExist then see it alongside the uid.
		value.putString("platform", platform.toString());
		if (!TextUtils.isEmpty(uid)) {
			userInfoModel.getUserInfo(value, this);
		} else {
			// Without a uid, only a toast appears and no view callback fires.
			UIUtils.toast("授权失败...");
		}
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		view.onError(e);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		view.onCancel();
	}

	@Override
	public void onSuccess(Bundle bundle, LoginResult loginResult) {
		 FCLog.d("QuerySSO", "loginResult:" + loginResult.writeJson());
		 // A result with no user info sends the original authorization Bundle to onUserNotExist.
		 if (loginResult.getUserInfo() == null) {
			 view.onUserNotExist(bundle);
		 } else {
			 view.onUserExist(loginResult);
		 }
	}

	@Override
	public void onError(Exception e) {
		view.onError(e);
	}
}
