/*
 * A View that sets its background to the current theme's variant of home_list_line when it is
 * built, and again whenever applyTheme runs, such as during the ThemeUtils tree walk.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;
import com.lannelix.fashuobao.R;

/**
 * A line whose colour follows the theme; it is applied when the divider is built.
 */
public class Divider extends View implements IThemeable {

    /**
     * Only the attribute constructor exists, so a Divider is built with attributes, as layout
     * inflation does.
     */
    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When theming is off for the context, such as in a day-only activity, the background set
        // by the layout stays.
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackgroundColor(this, R.color.home_list_line);
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getContext());
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
