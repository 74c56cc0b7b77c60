/*
 * Swaps the layout of SectionItemTextCell by overriding getLayoutId, and adds lookups for the
 * views only this layout has, found by id on every call.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannelix.fashuobao.R;

/**
 * Message row: read/unread icon, marquee title and age, plus a check box shown in edit mode. The
 * row body (getcheckableRelative) takes the clicks.
 */
public class SectionItemMessageCell extends SectionItemTextCell {

    public SectionItemMessageCell(Context context) {
        super(context);
    }

    public CheckBox getDeleteBtn() {
        return (CheckBox) findViewById(R.id.cb_delete);
    }

    public TextView getMessageTimeView() {
        return (TextView) findViewById(R.id.tv_message_time);
    }

    public View getcheckableRelative() {
        return findViewById(R.id.rl_checkable);
    }

    /**
     * The base init inflates this layout and injects into it, so it must also hold the base ids
     * img_left, tv_lable, line_top, line_bottom and lable_divider.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_section_item_message_cell;
    }
}
