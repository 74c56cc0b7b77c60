/*
 * Download prompt showing a title, a content text and a formatted file size. Confirming broadcasts
 * a DialogButtonClickIntent with this instance's hash and class. It then hides the buttons and
 * shows the progress bar. The dialog stays open, so updateProgress can advance the bar.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.util.FileSizeUtil;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;

public class DownloadDialogFragment extends BaseCommonDialogFragment {

	public static Bundle newBundle(String title,int fileSize) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putInt("fileSize", fileSize);
		return bundle;
	}
	
	public int getComponentHash(){
		return hashCode();
	}

	@ViewId(R.id.progressbar)
	private ProgressBar progressBar;
	
	@ViewId(R.id.layout_button)
	private LinearLayout buttonLayout;
	
	@Override
	protected void initView(Dialog dialog) {
		((TextView) dialog.findViewById(R.id.text_title)).setText(getArguments().getString("title"));
		((TextView) dialog.findViewById(R.id.tv_content)).setText(getArguments().getString("content"));
		((TextView) dialog.findViewById(R.id.tvfilesize)).setText(FileSizeUtil.formatFileSize(getArguments().getInt("fileSize")));
	}

	@Override
	protected void onPositiveButtonClick() {
		// Unlike the base class, confirming does not dismiss; the button row is swapped for the
		// progress bar.
		mContextDelegate.sendLocalBroadcast(new DialogButtonClickIntent(getComponentHash(), getClass()));
		buttonLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Also makes the bar visible, so an update shows it even if confirm was never pressed; the
	 * value is read against the bar's own maximum.
	 */
	public void updateProgress(int progress){
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(progress);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_download_dialog;
	}
}
