/*
 * A broadcast with its action alone and no extras; receivers match it by that action string.
 */
package com.lannelix.android.common.broadcast;

/**
 * Sent once the client update download has been handed to the browser.
 */
public class StartUpdateClitentIntent extends BroadcastIntent {
    private static final String ACTION = "start.update.client";

    public StartUpdateClitentIntent() {
        super(ACTION);
    }
}
