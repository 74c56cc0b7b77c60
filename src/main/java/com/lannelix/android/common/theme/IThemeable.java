/*
 * ThemeUtils calls applyTheme only when isThemeEnable returns true.
 */
package com.lannelix.android.common.theme;

public interface IThemeable {
    void applyTheme();

    boolean isThemeEnable();

    ThemePlugin getThemePlugin();
}
