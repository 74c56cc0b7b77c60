/*
 * Guide dialog for choosing a subject, giving GuideDialog the shared guide layout, a subject
 * header image, a "好的" button and a string-resource description.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.fashuobao.R;

public class SubjectGuideDialog extends GuideDialog{

	@Override
	protected String getPositiveButtonLabel() {
		return "好的";
	}

	@Override
	protected int getTitleImgResource() {
		return R.drawable.subject_guide_top_img;
	}

	@Override
	protected String getDesc() {
		 return getString(R.string.start_user_fsb);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_guide_dialog;
	}
}
