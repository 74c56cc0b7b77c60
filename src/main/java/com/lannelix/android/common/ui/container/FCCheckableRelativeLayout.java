package com.lannelix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * FCRelativeLayout with a checked state that drawable selectors see as state_checked.
 */
public class FCCheckableRelativeLayout extends FCRelativeLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;

    public FCCheckableRelativeLayout(Context context) {
        super(context);
    }

    public FCCheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCCheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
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
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }
}
