/*
 * Fixes the action string given to BroadcastIntent, so senders and receivers only need this class.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "already.login": the account was logged in on another device.
 */
public class AlreadyLoginIntent extends BroadcastIntent {
    public AlreadyLoginIntent() {
        super("already.login");
    }
}
