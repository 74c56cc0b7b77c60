/*
 * Inflates the layout that getLayoutId returns and injects the five @ViewId fields from it.
 * Subclasses change only the layout, through getLayoutId, and add their own lookups. The getters
 * return the injected views. applyTheme sets the row background and the colours of the label and
 * of all three lines through the theme plugin.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCCheckableRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * List row with a left icon, a label and divider lines. The top and bottom lines start hidden;
 * lists show them on their first and last rows. Subclass layouts must hold the same ids.
 */
public class SectionItemTextCell extends FCCheckableRelativeLayout {

    /**
     * Filled by Injector.inject in init and null before that call.
     */
    @ViewId(R.id.img_left)
    private ImageView imgLeft;
    @ViewId(R.id.tv_lable)
    private TextView lableView;
    @ViewId(R.id.line_top)
    private View lineTop;
    @ViewId(R.id.line_bottom)
    private View lineBottom;
    @ViewId(R.id.lable_divider)
    private View lableDivider;

    public SectionItemTextCell(Context context) {
        super(context);
    }

    public SectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated before injection so that the ids named by the fields exist in
        // this view.
        inflater.inflate(getLayoutId(), this);
        Injector.inject(this, this);
    }

    /**
     * Subclass hook; the returned layout must contain every id named by the fields above.
     */
    protected int getLayoutId() {
        return R.layout.view_section_item_text_cell;
    }

    public TextView getLableView() {
        return lableView;
    }

    public ImageView getImgLeft() {
        return imgLeft;
    }

    public View getLineTop() {
        return lineTop;
    }

    public View getLineBottom() {
        return lineBottom;
    }

    public View getLableDivider() {
        return lableDivider;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(this, R.drawable.top_list_item_bg);
        getThemePlugin().applyTextColor(lableView, R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(lineTop, R.color.home_list_line);
        getThemePlugin().applyBackgroundColor(lineBottom, R.color.home_list_line);
        getThemePlugin().applyBackgroundColor(lableDivider, R.color.home_list_line);
    }
}
