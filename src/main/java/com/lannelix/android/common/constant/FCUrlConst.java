/*
 * Builds server URLs over http from the host and port a subclass supplies, leaving the port out
 * when it is 80. The version-info URL adds /android, the app identity from FCAppConfig and
 * /versions to that root.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.FCAppConfig;

public abstract class FCUrlConst {

	private String getAppBaseUrl() {
		// /android/app_key/xxx
		return getAndroidBaseUrl() + "/" + FCAppConfig.getInstance().getAppIndentity();
	}

	private String getAndroidBaseUrl() {
		// /android/xxx
		return getServerRootUrl() + "/android";
	}
	
	protected abstract String getHost();
	
	protected abstract int getPort();

	public String getServerRootUrl() {
		if(getPort() == 80)
			return HTTP_PROTOCOL + getHost();
		else 
			return HTTP_PROTOCOL + getHost() + ":" + getPort();
	}

	public String getVersionInfoUrl() {
		return getAppBaseUrl() + "/versions";
	}

	public final static String HTTP_PROTOCOL = "http://";
}
