/*
 * Lazily built singleton holding the activity classes that keep the day theme. isDayThemeOnly
 * matches an activity by its exact runtime class, so a subclass of a listed activity does not
 * match.
 */
package com.lannelix.fashuobao.theme;

import android.app.Activity;

import com.lannelix.fashuobao.activity.portal.HomeActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the activities that always use the day theme.
 * 
 */
public class ThemeConfig {

    private static ThemeConfig instance;
    private Set<Class<?>> dayThemeActivities;

    public static ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
            instance.init();
        }
        return instance;
    }

    private void init() {
        dayThemeActivities = new HashSet<Class<?>>();
        dayThemeActivities.add(HomeActivity.class);
    }

    public boolean isDayThemeOnly(Activity activity) {
        if (dayThemeActivities.contains(activity.getClass())) {
            return true;
        }
        return false;
    }
}
