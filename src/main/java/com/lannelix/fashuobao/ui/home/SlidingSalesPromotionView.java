/*
 * Promotion banner for the sliding panel, built like the home banner. It uses the sliding layout
 * and red background, shows the sliding text, and on tap opens SalesPromotionActivity with the
 * promotion as JSON and its sliding text as the title. render must run before a tap, since onClick
 * reads the stored promotionInfo.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.SalesPromotionActivity;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;
import com.lannelix.fashuobao.util.ActivityUtils;

public class SlidingSalesPromotionView extends FCLinearLayout implements View.OnClickListener {

    /**
     * 10 dp converted to pixels when the class loads, and applied to every side in init.
     */
    private static final int padding = UIUtils.dip2pix(10);

    @ViewId(R.id.tv_content)
    private TextView contentView;

    private SalesPromotionInfo promotionInfo;

    public SlidingSalesPromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingSalesPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingSalesPromotionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.sliding_sales_promotion_view, this);
        Injector.inject(this, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.color.promotion_red);
        // The whole banner is the click target, not only the text.
        setOnClickListener(this);
    }

    public void render(SalesPromotionInfo promotionInfo) {
        contentView.setText(promotionInfo.getSlidingText());
        this.promotionInfo = promotionInfo;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The extras keys match HomeSalesPromotionView, so SalesPromotionActivity gets the same
        // kind of input from both banners.
        bundle.putString("salesPromotionInfo", promotionInfo.writeJson());
        bundle.putString("title", promotionInfo.getSlidingText());
        ActivityUtils.toActivity(getContext(), SalesPromotionActivity.class, bundle);
    }

}
