/*
 * Avatar source sheet with a title and two rows, take a photo or pick from the gallery; each row
 * calls the matching method on the hosting activity, which must be a UserCenterActivity.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;

import com.lannelix.fashuobao.activity.profile.UserCenterActivity;

public class ChooseImageDialog extends ChooseDialog {

	protected void afterViewsInflate(Dialog dialog) {
		super.afterViewsInflate(dialog);
		setTitle("选择头像");
		addSheetItem("拍照", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				((UserCenterActivity) getActivity()).doTakePhotoAction();
			}
		});
		addSheetItem("从相册选择", null, new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				((UserCenterActivity) getActivity()).doPickPhotoFromGallery();
			}
		});
		setSheetItems();
		dialog.setCanceledOnTouchOutside(true);
	}

}
