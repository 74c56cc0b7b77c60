/*
 * Uses the subject cell layout in place of the text cell's, and exposes its delete button by id
 * lookup so callers can show it and attach a handler.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.view.View;

import com.lannelix.fashuobao.R;

/**
 * Subject row of the subject manager: a text cell with a delete button, shown in edit mode.
 */
public class SubjectItemCell extends SectionItemTextCell {

    public SubjectItemCell(Context context) {
        super(context);
    }

    public View getDeleteBtn() {
        return findViewById(R.id.btn_delete);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_subject_item_cell;
    }
}
