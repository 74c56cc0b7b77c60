/*
 * The no-argument constructor fixes the action "update.version.manual", so senders only need to
 * create the class.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * The manual update check found a newer version: heard by the settings screen that asked.
 */
public class VersionUpdatedManualIntent extends BroadcastIntent {
    public VersionUpdatedManualIntent() {
        super("update.version.manual");
    }
}
