/*
 * Turns an image resource and a description from each subclass into a one-button dialog. initView
 * puts them into view_guide_dialog and hides the negative button.
 */
package com.lannelix.fashuobao.fragment.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.fragment.base.BaseCommonDialogFragment;

/**
 * One-button guide: a title image over a description. The button only closes it.
 */
public abstract class GuideDialog extends BaseCommonDialogFragment {

    protected abstract int getTitleImgResource();

    protected abstract String getDesc();

    @Override
    protected String getPositiveButtonLabel() {
        return "好的";
    }

    @Override
    protected void initView(Dialog dialog) {
        ((ImageView) dialog.findViewById(R.id.img_title)).setImageResource(getTitleImgResource());
        // tvDesc and tvNegative come from BaseCommonDialogFragment and must already be bound when
        // initView runs.
        tvDesc.setText(getDesc());
        tvNegative.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_guide_dialog;
    }
}
