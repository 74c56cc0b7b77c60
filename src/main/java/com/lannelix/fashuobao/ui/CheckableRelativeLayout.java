/*
 * Relative layout with a Checkable flag, starting false, that adds android's checked state to its
 * drawable state so state-list drawables reflect selection. toggle and setChecked refresh the
 * drawable state only when the flag actually changes.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.lannelix.android.common.ui.container.FCRelativeLayout;

public class CheckableRelativeLayout extends FCRelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the parent for one slot beyond extraSpace so mergeDrawableStates has room for
        // state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value skips the drawable refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }

    }
}
