/*
 * Alert telling the user the account is signed in on another device; either button dismisses it
 * and sends the user back to the login screen.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.os.Bundle;

import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.fashuobao.util.ActivityUtils;

/**
 * 已经登录弹出框
 * 
 */
public class AlreadyLoginDialogFragment extends AlertDialogFragment {

	@Override
	protected void onNegativeButtonClick() {
		dismiss();
		kickToLogin();
	}

	@Override
	protected void onPositiveButtonClick() {
		dismiss();
		kickToLogin();
	}

	private void kickToLogin() {
		// Broadcasts a kill for all activities, then opens login with the current activity's
		// simple class name under "from", and finishes this activity.
		mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
		Bundle bundle = new Bundle();
		bundle.putString("from", getActivity().getClass().getSimpleName());
		ActivityUtils.toLoginActivity(getActivity(), bundle);
		getActivity().finish();
	}

	@Override
	protected String getMessage() {
		return "检测到您的账户已经在其他设备登录";
	}
}
