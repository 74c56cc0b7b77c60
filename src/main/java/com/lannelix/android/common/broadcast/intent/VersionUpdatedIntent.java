/*
 * A broadcast with its action alone and no extras, so listeners get only the signal that a version
 * was saved.
 */
package com.lannelix.android.common.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Sent after a newer client version has been found and saved.
 */
public class VersionUpdatedIntent extends BroadcastIntent {
    private static final String ACTION = "update.version.info";

    public VersionUpdatedIntent() {
        super(ACTION);
    }
}
