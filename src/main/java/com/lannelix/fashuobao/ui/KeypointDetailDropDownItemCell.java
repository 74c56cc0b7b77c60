/*
 * Inflates its row layout without injection and looks up the text view and the divider by id
 * whenever it needs them, both in its getter and in applyTheme.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * Drop-down row of the keypoint mark spinner: a CheckedTextView with id android.R.id.text1 over a
 * divider.
 */
public class KeypointDetailDropDownItemCell extends FCRelativeLayout {

    public KeypointDetailDropDownItemCell(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_keypoint_detail_drop_down_item_cell, this);
    }

    /**
     * findViewById runs on each call instead of using a cached field.
     */
    public View getLableDivider() {
        return findViewById(R.id.lable_divider);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The cast holds because CheckedTextView extends TextView. Colours are passed to the theme
        // plugin as resource ids rather than set on the views directly.
        getThemePlugin().applyTextColor((TextView) findViewById(android.R.id.text1), R.color.main_text_color);
        getThemePlugin().applyBackgroundColor(getLableDivider(), R.color.home_list_line);
    }
}
