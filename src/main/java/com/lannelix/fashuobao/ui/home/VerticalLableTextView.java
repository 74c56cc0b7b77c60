/*
 * A vertical pair of TextViews. init inflates the view_vertical_text_view layout into this
 * container, stacks its children vertically and centers them vertically, then injects the tv_text
 * and tv_lable views. applyTheme gives both texts the main text color. Callers reach the two
 * TextViews through tvLable() and tvText() to set their content.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class VerticalLableTextView extends FCLinearLayout {

    @ViewId(R.id.tv_text)
    protected TextView tvText;

    @ViewId(R.id.tv_lable)
    protected TextView tvLable;
    public VerticalLableTextView(Context context) {
        super(context);
    }

    public VerticalLableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLableTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot is true, so the layout's views become children of this container rather
        // than being returned detached.
        inflater.inflate(R.layout.view_vertical_text_view, this,true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        
        // Injection follows inflation, so the ids named by the @ViewId fields already exist in
        // this view when it runs.
        Injector.inject(this, this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(tvLable, R.color.main_text_color);
        getThemePlugin().applyTextColor(tvText, R.color.main_text_color);
    }

    public TextView tvLable() {
        return tvLable;
    }

    public TextView tvText() {
        return tvText;
    }
}
