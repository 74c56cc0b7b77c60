/*
 * Gives the shared FCUIConst base this app's resources: a singleton created on first call returns
 * the launcher icon for the notification and logo ids, and fixed Chinese titles for notifications
 * and new-version alerts.
 */
package com.lannelix.fashuobao.constants;

import com.lannelix.android.common.constant.FCUIConst;
import com.lannelix.fashuobao.R;

public class UIConst extends FCUIConst {

    private static UIConst instance;
    private UIConst() {
    }

    public static UIConst getInstace() {
        if (instance == null) {
            instance = new UIConst();
        }
        return instance;
    }

	@Override
	public int notificationIconId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public int notificationTextNewVersion(boolean withChange) {
		return R.string.hello_world;
	}

	@Override
	public int logoDrawableId() {
		return R.drawable.ic_launcher;
	}

	@Override
	public String getDefaultNotificationTitle() {
		return "通知";
	}

	public String getFindNewVersionNotificationTitle() {
		return "发现新版本";
	}
}
