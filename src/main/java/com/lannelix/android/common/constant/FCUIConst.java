/*
 * The app supplies an implementation through FCSingletonFactory.getUIConst; framework code reaches
 * it through FCConstHelper.
 */
package com.lannelix.android.common.constant;

/**
 * UI values the framework needs from the app: notification icon and texts, logo.
 */
public abstract class FCUIConst {
    public abstract int notificationIconId();

    /**
     * A string resource id.
     */
    public abstract int notificationTextNewVersion(boolean withChange);

    public abstract int logoDrawableId();

    public abstract String getDefaultNotificationTitle();
}
