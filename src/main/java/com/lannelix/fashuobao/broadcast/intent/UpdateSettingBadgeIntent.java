/*
 * Sets the badge action once in the constructor, so every sender and receiver shares the same
 * string.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "update.setting.badge": a feedback or tucao badge counter changed.
 */
public class UpdateSettingBadgeIntent extends BroadcastIntent {
    public UpdateSettingBadgeIntent() {
        super("update.setting.badge");
    }
}
