/*
 * Inflates the subject row layout and finds its views by id on each call instead of injecting
 * them, in its getters and in applyTheme.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * Drop-down row of the subject spinner: the subject name (android.R.id.text1, a CheckedTextView),
 * its study progress and a divider.
 */
public class SectionDropDownItemCell extends FCRelativeLayout {

    public SectionDropDownItemCell(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_section_drop_down_item_cell, this);
    }

    public TextView getTvProgress() {
        // Looked up on each call; the cast requires tv_progress to be a TextView.
        return (TextView) findViewById(R.id.tv_progress);
    }

    public View getLableDivider() {
        return findViewById(R.id.lable_divider);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only the name and the divider are themed here; the progress text keeps whatever colour
        // the layout or the caller gives it.
        getThemePlugin().applyTextColor((TextView) findViewById(android.R.id.text1), R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(getLableDivider(), R.color.home_list_line);
    }
}
