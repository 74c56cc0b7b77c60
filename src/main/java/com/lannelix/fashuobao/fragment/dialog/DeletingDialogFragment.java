/*
 * Confirmation dialog for deleting a subject. The title argument becomes the message, and mode
 * decides whether the confirm layout is shown. Confirming dismisses the dialog, then broadcasts a
 * DialogButtonClickIntent with this instance's hash, its class and the subjectId.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;

public class DeletingDialogFragment extends BaseCommonDialogFragment {

	/**
	 * NOCONTENTMODE hides layout_confirm; any other value, such as HASCONTENTMODE, shows it.
	 */
	public static final int NOCONTENTMODE = 0;
	public static final int HASCONTENTMODE = 1;

	public static Bundle newBundle(String title,int subjectId,int mode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putInt("mode", mode);
		bundle.putInt("subjectId", subjectId);
		return bundle;
	}
	
	/**
	 * The hash sent in the broadcast is this object's hashCode, so it identifies this instance.
	 */
	public int getComponentHash(){
		return hashCode();
	}
	
	@Override
	protected void onPositiveButtonClick() {
		super.onPositiveButtonClick();
		Bundle bundle = new Bundle();
		// Only subjectId is copied into the broadcast; title and mode stay in the dialog.
		bundle.putInt("subjectId",getArguments().getInt("subjectId"));
		DialogButtonClickIntent intent = new DialogButtonClickIntent(getComponentHash(), getClass());
		intent.putArguments(bundle);
		mContextDelegate.sendLocalBroadcast(intent);
	}

	@Override
	protected void initView(Dialog dialog) {
		((TextView) dialog.findViewById(R.id.text_description)).setText(getArguments().getString("title"));
		if(getArguments().getInt("mode") == NOCONTENTMODE){
			dialog.findViewById(R.id.layout_confirm).setVisibility(View.GONE);
		}else {
			dialog.findViewById(R.id.layout_confirm).setVisibility(View.VISIBLE);
		}
		tvPositive.setTextColor(getResources().getColor(R.color.main_green));
		tvDesc.setTextColor(getResources().getColor(R.color.main_green));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_deleting_subject_dialog;
	}
}
