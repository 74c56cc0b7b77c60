/*
 * The no-argument constructor sets the action once, so every sender uses the same string.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "change.font.size": the reading font size changed.
 */
public class ChangeFontSizeIntent extends BroadcastIntent {
    public ChangeFontSizeIntent() {
        super("change.font.size");
    }
}
