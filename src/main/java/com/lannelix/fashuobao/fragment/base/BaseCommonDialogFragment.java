/*
 * Base for two-button dialogs. innerCreateDialog builds a translucent dialog with no title bar and
 * inflates the subclass's getLayoutId() layout into it. afterViewsInflate then runs initView and
 * initButtons in that order. initButtons labels both buttons from overridable methods and sends
 * their clicks to onPositiveButtonClick and onNegativeButtonClick. applyTheme sets backgrounds,
 * padding and text colours through the theme plugin.
 */
package com.lannelix.fashuobao.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public abstract class BaseCommonDialogFragment extends FCDialogFragment {
	
	/**
	 * Views are bound from the inflated layout; every layout must contain the info container and
	 * both buttons, since initButtons and applyTheme use them without null checks.
	 */
	@ViewId(R.id.container_info)
	LinearLayout containerInfo;

	@ViewId(R.id.btn_positive)
	public TextView tvPositive;

	@ViewId(R.id.btn_negative)
	protected TextView tvNegative;

	@ViewId(R.id.text_title)
	protected TextView tvTitle;

	@ViewId(R.id.text_description)
	protected TextView tvDesc;

	/**
	 * 12 dp converted to pixels once, when the class loads, and applied on all four sides of both
	 * buttons.
	 */
	private static final int buttonPadding = UIUtils.dip2pix(12);

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		// initView runs first, so any text it puts on the buttons is overwritten by the labels set
		// in initButtons.
		initView(dialog);
		initButtons(dialog);
	}

	protected Dialog createDialog() {
		return new Dialog(getFCActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	protected abstract void initView(Dialog dialog);

	protected String getPositiveButtonLabel() {
		return getString(R.string.ok);
	}

	protected String getNegativeButtonLabel() {
		return getString(R.string.cancel);
	}

	protected void initButtons(Dialog dialog) {
		tvPositive.setText(getPositiveButtonLabel());
		tvNegative.setText(getNegativeButtonLabel());
		
		tvPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPositiveButtonClick();
			}
		});

		tvNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNegativeButtonClick();
			}
		});
	}

	protected void onPositiveButtonClick() {
		dismiss();
	}

	protected void onNegativeButtonClick() {
		dismiss();
		// Unlike the positive path, which only dismisses, the negative path also calls onCancel
		// after dismissing.
		onCancel();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();

		getThemePlugin().applyBackgroundDrawable(containerInfo,
				R.drawable.shape_dialog_bg_noborder);
		getThemePlugin().applyBackgroundDrawable(tvNegative,
				R.drawable.selector_dialog_common_btn_left);
		tvNegative.setPadding(buttonPadding, buttonPadding, buttonPadding,
				buttonPadding);
		getThemePlugin().applyBackgroundDrawable(tvPositive,
				R.drawable.selector_dialog_common_btn_right);
		tvPositive.setPadding(buttonPadding, buttonPadding, buttonPadding,
				buttonPadding);

		getThemePlugin().applyTextColor(tvPositive, R.color.main_text_color);
		getThemePlugin().applyTextColor(tvNegative, R.color.main_text_color);

		if (tvTitle != null) {
			getThemePlugin().applyTextColor(tvTitle, R.color.main_text_color);
		}
		if (tvDesc != null) {
			getThemePlugin().applyTextColor(tvDesc, R.color.main_text_color);
		}
	}

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = createDialog();
		dialog.setContentView(LayoutInflater.from(getFCActivity()).inflate(
				getLayoutId(), null));
		return dialog;
	}

	protected abstract int getLayoutId();

}
