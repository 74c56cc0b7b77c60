/*
 * Ties FCContextDelegate to one activity. The activity is the component whose broadcast config is
 * read and whose hash tags the dialogs it shows. It also supplies the loader manager, the fragment
 * manager and the destroyed state.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;

/**
 * Context delegate backed by an activity.
 */
public class FCActivityDelegate<T extends FCActivity> extends FCContextDelegate {
    private final T activity;

    public FCActivityDelegate(T activity) {
        this.activity = activity;
    }

    @Override
    public FCActivity getActivity() {
        return activity;
    }

    @Override
    protected IDelegatable getDelegatingComponent() {
        return activity;
    }

    @Override
    public LoaderManager getLoaderManager() {
        // The activity's support loader manager, shared by everything that uses this delegate.
        return activity.getSupportLoaderManager();
    }

    @Override
    public boolean isActivityDestroyed() {
        return activity.isDestroyed();
    }

    /**
     * Results come back to this activity's onActivityResult.
     */
    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
