/*
 * Alert offering two choices: bind an existing account or register a new one. The positive button
 * opens BindAccountActivity with this dialog's arguments, and the negative button opens
 * RegisterActivity. Each button dismisses the dialog first.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.content.Intent;

import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.fashuobao.activity.profile.BindAccountActivity;
import com.lannelix.fashuobao.activity.profile.RegisterActivity;

public class BindOrRegisterDialogFragment extends AlertDialogFragment {

	@Override
	protected void onNegativeButtonClick() {
		dismiss();
		goToRegister();
	}

	@Override
	protected void onPositiveButtonClick() {
		dismiss();
		goToBindAccount();
	}

	private void goToRegister() {
		// Both paths first broadcast a kill for all activities, then start their target activity
		// with FLAG_ACTIVITY_NEW_TASK from the delegate's activity.
		mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
		Intent intent = new Intent(mContextDelegate.getActivity(), RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContextDelegate.getActivity().startActivity(intent);
	}

	private void goToBindAccount() {
		mContextDelegate.sendLocalBroadcast(new KillActivityIntent("all"));
		Intent intent = new Intent(mContextDelegate.getActivity(), BindAccountActivity.class);
		// The dialog's arguments are copied into the intent as extras, so whatever the caller put
		// in the bundle reaches the bind screen.
		intent.putExtras(getArguments());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContextDelegate.getActivity().startActivity(intent);
	}

	@Override
	protected String getMessage() {
		return "已有法硕宝账号可以绑定，没有法硕宝账户，赶快去注册吧！";
	}

	@Override
	protected String getNegativeButtonLabel() {
		return "去注册";
	}

	@Override
	protected String getPositiveButtonLabel() {
		return "绑定账号";
	}

}
