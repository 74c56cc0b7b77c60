/*
 * Extends the shared URL helpers with a step that tags a URL with the active theme.
 */
package com.lannelix.fashuobao.util;

import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.UrlUtils;

public class UniUrlUtil extends UrlUtils {
	public static String addMode(String url) {
		// Adds "&mode=" followed by the current theme's ordinal, so the URL must already contain a
		// query string.
		url += "&mode=" + ThemePlugin.getInstance().getCurrentTheme().ordinal();
		return url;
	}
}
