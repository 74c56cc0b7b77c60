/*
 * Fills GuideDialog with the shared subject guide image and the keypoint list text. getString
 * needs the fragment to be attached.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.fashuobao.R;

/**
 * Guide of the keypoint list, shown once.
 */
public class KeypointGuideDialog extends GuideDialog {

    @Override
    protected int getTitleImgResource() {
        return R.drawable.subject_guide_top_img;
    }

    @Override
    protected String getDesc() {
        return getString(R.string.keypoint_guide_desc);
    }
}
