/*
 * Carries the name of the activity to finish as a string extra. One constructor builds the intent
 * for sending; the other rewraps a received intent so the name can be read.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;

import com.lannelix.android.common.broadcast.BroadcastIntent;

/**
 * Asks activities to finish: "all" for every activity but the current one, otherwise the simple
 * class name of the one to finish.
 */
public class KillActivityIntent extends BroadcastIntent {
    private static final String ACTION = "kill.activity";
    private static final String ACTIVITY_NAME_KEY = "activity_name";

    /**
     * Keeps the received intent's action and extras as they are.
     */
    public KillActivityIntent(Intent intent) {
        super(intent);
    }

    public KillActivityIntent(String activityName) {
        super(ACTION);
        wrappedIntent.putExtra(ACTIVITY_NAME_KEY, activityName);
    }

    /**
     * Null when the intent has no such extra, such as one rewrapped from another action.
     */
    public String getActivityName() {
        return wrappedIntent.getStringExtra(ACTIVITY_NAME_KEY);
    }
}
