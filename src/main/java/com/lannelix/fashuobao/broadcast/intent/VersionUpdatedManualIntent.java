package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "update.version.info": the manual update check found a newer version (the same action as the automatic check).
 */
public class VersionUpdatedManualIntent extends BroadcastIntent {
    public static final String ACTION = "update.version.info";

    public VersionUpdatedManualIntent() {
        super(ACTION);
    }
}
