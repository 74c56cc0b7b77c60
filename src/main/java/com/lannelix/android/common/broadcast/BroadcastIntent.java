/*
 * Wraps an Intent so each broadcast kind can be a subclass with typed accessors; FCContextDelegate
 * sends the wrapped intent.
 */
package com.lannelix.android.common.broadcast;

import android.content.Intent;
import android.os.Bundle;

/**
 * Typed view of a local-broadcast intent.
 */
public class BroadcastIntent {
    /**
     * All arguments travel as one Bundle extra under this key.
     */
    private static final String ARGUMENTS_KEY = "args";

    protected Intent wrappedIntent;

    public BroadcastIntent(Intent wrappedIntent) {
        this.wrappedIntent = wrappedIntent;
    }

    public BroadcastIntent(String action) {
        this.wrappedIntent = new Intent(action);
    }

    public Intent getWrappedIntent() {
        return wrappedIntent;
    }

    public void putArguments(Bundle args) {
        wrappedIntent.putExtra(ARGUMENTS_KEY, args);
    }

    /**
     * Null when putArguments was never called on this intent.
     */
    public Bundle getArguments() {
        return wrappedIntent.getBundleExtra(ARGUMENTS_KEY);
    }
}
