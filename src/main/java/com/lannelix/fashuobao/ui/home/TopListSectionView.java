/*
 * Top-list section row that uses view_top_section_item in place of the default layout and exposes
 * that layout's extra right-side count TextView through rightCount.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public class TopListSectionView extends TopListChildView {

    @ViewId(R.id.tv_right_count)
    private TextView rightCountView;

    public TopListSectionView(Context context) {
        super(context);
    }
    
    public TextView rightCount() {
        return rightCountView;
    }
    
    protected int getLayoutId() {
        return R.layout.view_top_section_item;
    }
}
