/*
 * Shows an update prompt built from stored version info and starts the client update when the
 * positive button is pressed. showUpdateDialogIfNeed uses a stored last-shown time to decide
 * whether to show it, then puts the title and change log into a CommonDialogFragment bundle.
 */
package com.lannelix.fashuobao.fragment.dialog;

import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.fashuobao.datasource.DataSource;
import com.lannelix.fashuobao.datasource.PrefStore;
import com.lannelix.fashuobao.util.StringUtils;

public class UpdateDialogFragment extends CommonDialogFragment {
	public static void showUpdateDialogIfNeed(FCActivityDelegate contextDelegate, boolean forceShow) {
		PrefStore prefStore = DataSource.getInstance().getPrefStore();
		long currentTime = System.currentTimeMillis();
		long lastTimeShownTime = prefStore.getLastTimeShowUpdateDialog();
		// Ten days is 864,000,000 ms, which still fits in an int, and forceShow skips the time
		// check.
		if (forceShow || ((currentTime - lastTimeShownTime) > 10 * 24 * 60 * 60 * 1000)) {
			VersionInfo versionInfo = prefStore.getVersionInfo();
			// With no stored version info nothing is shown, even when forceShow is set.
			if (versionInfo != null) {
				String title = "发现新版本 " + versionInfo.getCurrentVersion();
				String description = versionInfo.getChangeLog();
				if (StringUtils.isNotBlank(description)) {
					// Turns literal backslash-n pairs in the stored change log into real line
					// breaks.
					description = description.replace("\\n", "\n");
				}
				contextDelegate.showDialog(UpdateDialogFragment.class, newBundle(title, description));
			}
		}
	}

	@Override
	protected void onPositiveButtonClick() {
		super.onPositiveButtonClick();
		FCRuntime.getInstance().updateClient();
	}

	@Override
	protected String getPositiveButtonLabel() {
		return "去升级";
	}

}
