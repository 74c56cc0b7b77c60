/*
 * Guide dialog for test mode, using the shared guide layout, a test-mode header image, a "好的"
 * button and a fixed two-line prompt.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.fashuobao.R;

public class TestGuideDialog extends GuideDialog {
	@Override
	protected int getLayoutId(){
		return R.layout.view_guide_dialog;
	}

	@Override
	protected String getPositiveButtonLabel() {
		return "好的";
	}

	@Override
	protected int getTitleImgResource() {
		return R.drawable.test_mode_guide_img;
	}

	@Override
	protected String getDesc() {
		return "使用万能的法硕宝，\n请先从选择学习科目开始吧~";
	}

}
