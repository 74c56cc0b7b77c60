/*
 * Top-list row for practice statistics. It reuses TopListChildView's inflation and injection with
 * its own layout, and its render methods write the total question count, the right-ratio text and
 * the knowledge-point count into that layout's views.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public class TopBrushView extends TopListChildView {

    @ViewId(R.id.tv_total_question)
    private TextView totalQuestionView;

    @ViewId(R.id.right_ratio)
    private TextView rightRatioView;

    @ViewId(R.id.right_ratio_point)
    private TextView rightRatioPointView;

    @ViewId(R.id.tv_kp_grasp)
    private TextView kpGraspView;

    public TopBrushView(Context context) {
        super(context);
    }

    public void renderTotalQuestionCount(int totalQuestionCount) {
        totalQuestionView.setText(String.valueOf(totalQuestionCount));
    }

    public void renderRightRatio(String rightRatio) {
        rightRatioView.setText(rightRatio);
    }

    public void renderKpGrasp(int kpGrasp) {
        kpGraspView.setText(String.valueOf(kpGrasp));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_top_section_brush_item;
    }
}
