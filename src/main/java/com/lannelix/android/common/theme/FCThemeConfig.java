package com.lannelix.android.common.theme;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * A lazily created singleton holding the set of activity classes that are limited to the day
 * theme. The set is filled once by init, and isDayThemeOnly checks an activity against it.
 */
public class FCThemeConfig
{
	private Set<Class<?>> dayThemeClasses;
	private static FCThemeConfig instance;

	public static FCThemeConfig getInstance()
	{
		if (instance == null)
		{
			instance = new FCThemeConfig();
			instance.init();
		}
		return instance;
		
	}

	private void init()
	{
		dayThemeClasses = new HashSet<Class<?>>();
		registerDayThemeClasses(dayThemeClasses);
	}

	private void registerDayThemeClasses(Set<Class<?>> dayThemeClasses)
	{
	}

	/**
	 * Returns true when the activity's class is a registered class or a subclass of one, and false
	 * when no class is registered.
	 */
	public boolean isDayThemeOnly(Activity activity)
	{
		for (Class<?> each : dayThemeClasses)
		{
			if (each.isAssignableFrom(activity.getClass()))
			{
				return true;
			}
		}
		return false;
	}
}
