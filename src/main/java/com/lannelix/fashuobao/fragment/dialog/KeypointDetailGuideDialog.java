/*
 * Fills GuideDialog with the shared subject guide image and the keypoint detail text. getString
 * needs the fragment to be attached.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.fashuobao.R;

/**
 * Guide of the keypoint detail pages, shown once.
 */
public class KeypointDetailGuideDialog extends GuideDialog {

    @Override
    protected int getTitleImgResource() {
        return R.drawable.subject_guide_top_img;
    }

    @Override
    protected String getDesc() {
        return getString(R.string.keypoint_detail_guide_desc);
    }
}
