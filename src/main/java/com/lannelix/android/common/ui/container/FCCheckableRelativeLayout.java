/*
 * Only repeats the three View constructors, so the layout can be used under this package name from
 * code or XML; all of its behaviour comes from CheckableRelativeLayout.
 */
package com.lannelix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;

import com.lannelix.fashuobao.ui.CheckableRelativeLayout;

/**
 * The framework's name for the app's CheckableRelativeLayout: an FCRelativeLayout with a checked
 * state that drawable selectors see as state_checked.
 */
public class FCCheckableRelativeLayout extends CheckableRelativeLayout {

    public FCCheckableRelativeLayout(Context context) {
        super(context);
    }

    public FCCheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used for inflation with a default style attribute.
     */
    public FCCheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
