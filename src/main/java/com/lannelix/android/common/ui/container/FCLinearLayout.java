/*
 * Base LinearLayout for themed containers. Every constructor hands off to setup, which calls the
 * subclass's init hook with a LayoutInflater for the context and then, if theming is on,
 * applyTheme. Whether theming is on is read from ThemeUtils for the view's context. The plugin is
 * always the shared ThemePlugin instance.
 */
package com.lannelix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;

/**
 * Every constructor runs init, then applyTheme when theming is enabled. Subclass
 * field initializers have not run yet at that point.
 */
public class FCLinearLayout extends LinearLayout implements IThemeable {

    public FCLinearLayout(Context context) {
        super(context);
        setup(context, null);
    }

    public FCLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public FCLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }

    /**
     * All three constructors go through here, so the hook order is the same whichever one the
     * inflater picks.
     */
    private void setup(Context context, AttributeSet attrs) {
        init(context, LayoutInflater.from(context), attrs);
        if (isThemeEnable()) {
            applyTheme();
        }
    }

    /**
     * Empty hook. attrs is null from the one-argument constructor, so an override must check it
     * before reading attributes.
     */
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
    }

    @Override
    public void applyTheme() {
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
