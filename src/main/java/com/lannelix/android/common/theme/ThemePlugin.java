/*
 * Lazy process-wide singleton that reads the theme from the user prefs once, on the first
 * getInstance call, and then keeps it in memory; changeTheme updates both. The apply* helpers map
 * a day resource id to the current theme's id through ThemeUtils, which reads the theme back from
 * this singleton. A view therefore gets the theme that is current when the helper runs.
 */
package com.lannelix.android.common.theme;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.datasource.FCDataSource;

/**
 * The current day/night theme, kept in the user prefs, and the helpers that set a view's
 * resources in the variant of that theme. changeTheme only stores the theme; the caller
 * broadcasts "update.theme" so that components re-apply it. The apply* helpers skip a null view
 * or a 0 id (title bars pass both for missing side buttons).
 */
public class ThemePlugin {
    public enum THEME {
        DAY, NIGHT
    }

    private static ThemePlugin instance;
    private THEME currentTheme;

    /**
     * FCDataSource and its pref store must be ready, because the saved theme is read here.
     */
    private ThemePlugin() {
        currentTheme = FCDataSource.getInstance().getPrefStore().getTheme();
    }

    /**
     * Synchronized, so only one instance is ever made.
     */
    public static synchronized ThemePlugin getInstance() {
        if (instance == null) {
            instance = new ThemePlugin();
        }
        return instance;
    }

    public THEME getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Views keep their old resources until applyTheme runs on them again.
     */
    public void changeTheme(THEME theme) {
        currentTheme = theme;
        FCDataSource.getInstance().getPrefStore().setTheme(theme);
    }

    public void applyBackgroundColor(View v, int colorResId) {
        if (v != null && colorResId != 0) {
            // Example: with NIGHT current and a colour bg that has a bg_night, the view gets
            // bg_night; without bg_night it gets bg.
            v.setBackgroundResource(ThemeUtils.processColorResId(v.getContext(), colorResId));
        }
    }

    public void applyBackgroundDrawable(View v, int drawableResId) {
        if (v != null && drawableResId != 0) {
            v.setBackgroundResource(ThemeUtils.processDrawableResId(v.getContext(), drawableResId));
        }
    }

    /**
     * colorResId may be a colour or a colour state list (R.color or R.drawable selector).
     */
    public void applyTextColor(TextView v, int colorResId) {
        if (v != null && colorResId != 0) {
            // getColorStateList also accepts a plain colour and gives a list with that single
            // colour.
            v.setTextColor(v.getResources().getColorStateList(ThemeUtils.processColorResId(v.getContext(), colorResId)));
        }
    }

    public void applyButtonTextColor(Button v, int colorResId) {
        // Button is a TextView, so this is the same as applyTextColor.
        applyTextColor(v, colorResId);
    }

    public void applyImageResource(ImageView v, int drawableResId) {
        if (v != null && drawableResId != 0) {
            v.setImageResource(ThemeUtils.processDrawableResId(v.getContext(), drawableResId));
        }
    }
}
