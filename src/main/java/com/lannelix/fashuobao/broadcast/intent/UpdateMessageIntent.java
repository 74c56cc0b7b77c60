/*
 * Fixes the action passed to BroadcastIntent; creating the class is all a sender needs.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "update.message.count": new messages were stored.
 */
public class UpdateMessageIntent extends BroadcastIntent {
    public UpdateMessageIntent() {
        super("update.message.count");
    }
}
