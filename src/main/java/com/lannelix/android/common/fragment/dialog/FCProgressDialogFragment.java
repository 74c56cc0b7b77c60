/*
 * Progress dialog that shows a ProgressView with a message, the loading string by default, over a
 * translucent no-title theme. It runs the view's frame animation while the view exists.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.lannelix.android.common.ui.ProgressView;
import com.lannelix.fashuobao.R;

public abstract class FCProgressDialogFragment extends FCDialogFragment {
	AnimationDrawable progressAnimation;

    protected String getMessage() {
        return getString(R.string.loading);
    };

	@Override
	protected Dialog innerCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getFCActivity(), getDialogStyle());
		dialog.setContentView(LayoutInflater.from(getFCActivity()).inflate(
				R.layout.view_dialog, null));
		// isCancelable() reflects the setCancelable(cancelable()) call made in the base onCreate.
		dialog.setCancelable(isCancelable());
		dialog.setCanceledOnTouchOutside(false);
		((ProgressView) dialog.findViewById(R.id.progress_view)).setTitle(getMessage());
		progressAnimation = (AnimationDrawable) ((ProgressView) dialog
				.findViewById(R.id.progress_view)).imgProgress()
				.getDrawable();
		return dialog;
	}

    protected int getDialogStyle() {

        return android.R.style.Theme_Translucent_NoTitleBar;
    };

	@Override
	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		// progressAnimation is set in innerCreateDialog, which the base onCreateDialog calls
		// before this hook.
		progressAnimation.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the animation started in afterViewsInflate.
		progressAnimation.stop();
	}
}
