/*
 * Themed version of the ActionBarSherlock IcsSpinner. It reskins its dropdown popup with a
 * processed popupbackground drawable as soon as it is constructed, and reports theme support and
 * the plugin singleton through IThemeable.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.fashuobao.R;

public class MySpinner extends IcsSpinner implements IThemeable {
    protected Context context;
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before applyTheme because applyTheme reads this field.
        this.context = context;
        applyTheme();
    }
    
    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyTheme();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
    
    /**
     * Casts IcsSpinner's mPopup to DropdownPopup, so the spinner's popup must be of that kind, and
     * gives it the popupbackground drawable as processed by ThemeUtils for this context.
     */
    @Override
    public void applyTheme() {
        ((DropdownPopup) mPopup).setBackgroundDrawable(ThemeUtils.processDrawable(context, R.drawable.popupbackground));
    }
}
