/*
 * Ties FCContextDelegate to a dialog fragment. The fragment is the component whose broadcast
 * config is read and whose hash tags the dialogs it shows, but dialogs and fragments still go on
 * the activity's manager. getActivity is null while the fragment is detached, so inherited methods
 * that use the activity need an attached fragment.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

/**
 * Context delegate backed by a dialog fragment; the activity comes through that fragment.
 */
public class FCDialogFragmentDelegate extends FCContextDelegate {
    private final FCDialogFragment fragment;

    public FCDialogFragmentDelegate(FCDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FCActivity getActivity() {
        // The cast requires the host activity to be an FCActivity.
        return (FCActivity) fragment.getActivity();
    }

    @Override
    protected IDelegatable getDelegatingComponent() {
        return fragment;
    }

    @Override
    public LoaderManager getLoaderManager() {
        // The fragment's own loaders, kept apart from the activity's.
        return fragment.getLoaderManager();
    }

    @Override
    public boolean isActivityDestroyed() {
        // A detached dialog, or an activity with no delegate, counts as destroyed.
        if (getActivity() == null || getActivity().getContextDelegate() == null) {
            return true;
        }
        return getActivity().getContextDelegate().isActivityDestroyed();
    }

    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        // The result comes back to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
}
