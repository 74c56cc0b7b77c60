/*
 * Swaps a resource id for its night twin, found by name, while the night theme is current. Walks
 * view trees so that each themeable view re-applies its resources. The drawable and colour entry
 * points share one lookup, and the walk themes a parent before its children.
 */
package com.lannelix.android.common.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Night variants follow the "<day name>_night" convention with the same resource type; a day
 * resource without a night variant is used in both themes.
 */
public class ThemeUtils {
    private static final String NIGHT_SUFFIX = "_night";

    /**
     * The night variant of resId while the night theme is current, else resId itself.
     */
    private static int processResId(Context ctx, int resId) {
        // In the day theme, or for id 0, no lookup runs; names are resolved only in the night
        // theme.
        if (resId == 0 || ThemePlugin.getInstance().getCurrentTheme() != ThemePlugin.THEME.NIGHT) {
            return resId;
        }
        Resources res = ctx.getResources();
        try {
            // Example: the colour home_list_line in night looks up the colour home_list_line_night
            // in the same package; getIdentifier returns 0 when there is none.
            int night = res.getIdentifier(res.getResourceEntryName(resId) + NIGHT_SUFFIX,
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
            return night != 0 ? night : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    public static int processDrawableResId(Context ctx, int drawableResId) {
        return processResId(ctx, drawableResId);
    }

    public static int processColorResId(Context ctx, int colorResId) {
        return processResId(ctx, colorResId);
    }

    public static Drawable processDrawable(Context ctx, int drawableResId) {
        // Resources.getDrawable throws when the resolved id does not exist.
        return ctx.getResources().getDrawable(processDrawableResId(ctx, drawableResId));
    }

    /**
     * Calls applyTheme() on root and every view below it that is IThemeable and enabled.
     */
    public static void applyThemeRecursively(View root) {
        if (root == null) {
            return;
        }
        // A disabled themeable view is skipped, but its children are still visited.
        if (root instanceof IThemeable && ((IThemeable) root).isThemeEnable()) {
            ((IThemeable) root).applyTheme();
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeRecursively(group.getChildAt(i));
            }
        }
    }

    public static void applyThemeRecursively(Context ctx, Dialog dialog) {
        if (dialog != null) {
            // Covers the whole dialog window, from the decor view down.
            applyThemeRecursively(dialog.getWindow().getDecorView());
        }
    }

    /**
     * False for activities registered as day-theme only.
     */
    public static boolean isThemeEnable(Context ctx) {
        // A themeable context answers for itself. A plain Activity falls back to FCThemeConfig,
        // and any other context, such as the application, counts as themed.
        if (ctx instanceof IThemeable) {
            return ((IThemeable) ctx).isThemeEnable();
        }
        if (ctx instanceof Activity) {
            return !FCThemeConfig.getInstance().isDayThemeOnly((Activity) ctx);
        }
        return true;
    }
}
