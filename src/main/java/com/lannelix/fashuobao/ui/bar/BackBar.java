/*
 * Navigation bar whose left view is always wired to OnBackClickListener and whose title can come
 * from the tb_title attribute of the TitleBar styleable. initAttrs stores the title's resource id,
 * and afterInflate applies it. The title is therefore set only if initAttrs has run before
 * afterInflate. The getter overrides give the base class the layout and view ids to use.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannelix.android.common.ui.bar.NavigationBar;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.listener.OnBackClickListener;

public class BackBar extends NavigationBar {

    /**
     * Title string resource id from tb_title; 0 means no title was given, and afterInflate then
     * leaves the title as the layout set it.
     */
    private int titleResId;

    public BackBar(Context context) {
        super(context);
    }

    public BackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void afterInflate() {
        super.afterInflate();
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        leftView.setOnClickListener(new OnBackClickListener(getContext()));
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.TitleBar, 0, 0);
        if (ta.hasValue(R.styleable.TitleBar_tb_title)) {
            titleResId = ta.getResourceId(R.styleable.TitleBar_tb_title, 0);
        }
        // The TypedArray is returned for reuse here, so it must not be read after this line.
        ta.recycle();
    }
    
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor((TextView)titleView, R.color.title_text_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_back_bar;
    }

    @Override
    protected int getTitleId() {
        return R.id.text_title;
    }

    @Override
    protected int getRightId() {
        return R.id.checked_right;
    }

    @Override
    protected int getLeftId() {
        return R.id.checked_left;
    }

    public void setTitle(int resId) {
        ((TextView) titleView).setText(resId);
    }

    public void setTitle(String text) {
        ((TextView) titleView).setText(text);
    }
}
