/*
 * Wraps the action string in a class, so those sending and those receiving cannot mistype it.
 */
package com.lannelix.fashuobao.broadcast.intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Local broadcast "update.answer": an answer or a collection changed; the answer card refreshes.
 */
public class UpdateAnswerIntent extends BroadcastIntent {
    public UpdateAnswerIntent() {
        super("update.answer");
    }
}
