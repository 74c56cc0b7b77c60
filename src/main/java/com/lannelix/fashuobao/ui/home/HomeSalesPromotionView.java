/*
 * Shows a clickable promotion banner on the home screen. init inflates the banner layout, binds
 * the content TextView, and sets padding, background and this view as its own click listener.
 * render stores a SalesPromotionInfo and shows its home text. onClick later turns that same object
 * into JSON and opens SalesPromotionActivity with it, so render has to run before the first tap.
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

public class HomeSalesPromotionView extends FCLinearLayout implements
        View.OnClickListener {

    
    /**
     * Converted from 10 dp to pixels once, when the class loads, and used for all four sides.
     */
    private static final int padding = UIUtils.dip2pix(10);
    
    @ViewId(R.id.tv_content)
    private TextView contentView;
    
    public HomeSalesPromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public HomeSalesPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HomeSalesPromotionView(Context context) {
        super(context);
    }

    SalesPromotionInfo promotionInfo;

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.home_sales_promotion_view, this);
        Injector.inject(this, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.color.promotion_home_bg);
        setOnClickListener(this);
    }

    public void render(SalesPromotionInfo promotionInfo) {
        // Kept so that onClick can forward the promotion that is on screen; a later render
        // replaces it.
        this.promotionInfo = promotionInfo;
        contentView.setText(promotionInfo.getHomeText());
        contentView.requestFocus();
    }

    
    @Override
    public void onClick(View v) {
        // The extras carry the promotion as JSON under "salesPromotionInfo", and the sliding text,
        // not the home text, under "title".
        Bundle bundle = new Bundle();
        bundle.putString("salesPromotionInfo", promotionInfo.writeJson());
        bundle.putString("title", promotionInfo.getSlidingText());
        ActivityUtils.toActivity(getContext(), SalesPromotionActivity.class, bundle);
    }

}
