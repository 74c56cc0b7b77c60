/*
 * Two-button dialog whose title and optional description come from the arguments built by
 * newBundle. Confirming dismisses it, then broadcasts a DialogButtonClickIntent with this
 * component's hash and class, which identify the dialog to the receiver.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;
import com.lannelix.fashuobao.util.StringUtils;

/**
 * 通用对话框，提供标题、描述，以及确认、取消按钮
 * 
 */
public class CommonDialogFragment extends BaseCommonDialogFragment {

	public static Bundle newBundle(String title, String desc) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("desc", desc);
		return bundle;
	}

	@Override
	protected void initView(Dialog dialog) {
		((TextView) dialog.findViewById(R.id.text_title)).setText(
				getArguments().getString("title"));
		// 描述可填可不填
		if (StringUtils.isBlank(getArguments().getString("desc"))) {
			// A blank or missing description hides the whole description container, so no empty
			// text view is shown.
			dialog.findViewById(R.id.container_desc)
					.setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.text_description)).setText(
					getArguments().getString("desc"));
		}
	}

	@Override
	protected void onPositiveButtonClick() {
		super.onPositiveButtonClick();
		mContextDelegate.sendLocalBroadcast(new DialogButtonClickIntent(
				getComponentHash(), getClass()));
	}

	@Override
	public void applyTheme() {
		super.applyTheme();

		// Runs after the base theming, so the positive button ends up green instead of the main
		// text colour.
		getThemePlugin().applyTextColor(tvPositive, R.color.main_green);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_common_dialog;
	}
}
