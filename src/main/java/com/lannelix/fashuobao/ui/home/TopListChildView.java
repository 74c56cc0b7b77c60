/*
 * Shared frame for the rows of the top list. init inflates the layout named by getLayoutId, binds
 * its icon, labels, background, arrow, container, tips and divider, and pads all sides by 5 dp.
 * TopBrushView and TopListSectionView return their own layouts, and each such layout must define
 * every id bound here, because applyTheme and setEnabled use these views without checks.
 * setEnabled switches between showing the two vertical labels and showing the tips text.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.Divider;
import com.lannelix.android.common.ui.container.FCFrameLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public class TopListChildView extends FCFrameLayout {

    /**
     * 5 dp converted to pixels once, at class load.
     */
    private static final int padding = UIUtils.dip2pix(5);

    @ViewId(R.id.img_left_icon)
    private ImageView leftIconView;

    @ViewId(R.id.vertical_lable_left)
    private VerticalLableTextView leftVerticalLabel;

    @ViewId(R.id.vertical_lable_right)
    private VerticalLableTextView rightVerticalLabel;

    @ViewId(R.id.tv_left_lable)
    private TextView leftLabel;

    @ViewId(R.id.home_list_left_bg)
    private LinearLayout homeHeaderLeftBgLayout;

    @ViewId(R.id.img_arrow)
    private ImageView arrowView;
    
    @ViewId(R.id.ll_container)
    private LinearLayout containerLayout;
    
    @ViewId(R.id.tv_tips)
    private TextView tipsView;
    
    @ViewId(R.id.divider)
    Divider divider;

    public TopListChildView(Context context) {
        super(context);
    }

    public ImageView leftIcon() {
        return leftIconView;
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setLeftLable(int resId) {
        leftLabel.setText(resId);
    }

    public void setLeftVerticalLableTextViewLable(String string) {
        // Each VerticalLableTextView has a label part and a text part; these four setters write
        // one part of either the left or the right one.
        leftVerticalLabel.tvLable().setText(string);
    }

    public void setRightVerticalLableTextViewLable(String string) {
        rightVerticalLabel.tvLable().setText(string);
    }

    public void setLeftVerticalLableTextViewText(String string) {
        leftVerticalLabel.tvText().setText(string);
    }

    public void setRightVerticalLableTextViewText(String string) {
        rightVerticalLabel.tvText().setText(string);
    }

    protected void init(Context context, LayoutInflater inflater, android.util.AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Attaching adds the layout's views directly under this frame.
        inflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);
        setPadding(padding, padding, padding, padding);
    }

    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(containerLayout, R.drawable.top_list_item_bg);
        getThemePlugin().applyBackgroundColor(this, R.color.bg_window);
        getThemePlugin().applyTextColor(tipsView, R.color.main_text_color);
        // The divider is themed through its own applyTheme, called last.
        divider.applyTheme();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled shows both labels and removes the tips with GONE. Disabled shows the tips and
        // makes the labels INVISIBLE, so they keep their space in the row.
        if (enabled) {
            leftVerticalLabel.setVisibility(View.VISIBLE);
            rightVerticalLabel.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }
        else {
            tipsView.setVisibility(View.VISIBLE);
            leftVerticalLabel.setVisibility(View.INVISIBLE);
            rightVerticalLabel.setVisibility(View.INVISIBLE);
        }
    }

    public LinearLayout getHomeHeaderLeftBg() {
        return homeHeaderLeftBgLayout;
    }

    public ImageView getImgArrow() {
        return arrowView;
    }

    /**
     * Default row layout; subclasses override this to swap in their own.
     */
    protected int getLayoutId() {
        return R.layout.view_top_list_item;
    }
}
