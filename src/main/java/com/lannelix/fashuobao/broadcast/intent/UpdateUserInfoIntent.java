/*
 * Fixes the action string given to BroadcastIntent, so senders only need to create this class.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "update.user_info": the user's info (avatar) changed.
 */
public class UpdateUserInfoIntent extends BroadcastIntent {
    public UpdateUserInfoIntent() {
        super("update.user_info");
    }
}
