/*
 * Routes the context-delegate operations to a fragment. The activity, the loader manager and
 * activity launches that return a result all come from the wrapped FCFragment, while the destroyed
 * state comes from the host activity's own delegate.
 */
package com.lannelix.android.common.delegate.context;

import android.content.Intent;
import android.support.v4.app.LoaderManager;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.FCFragment;

public class FCFragmentDelegate extends FCContextDelegate {
    private FCFragment fragment;

    public FCFragmentDelegate(FCFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public FCActivity getActivity() {
        // Returns null while the fragment is detached, and throws ClassCastException if the host
        // activity is not an FCActivity.
        return (FCActivity) fragment.getActivity();
    }

    @Override
    protected IDelegatable getDelegatingComponent() {
        return fragment;
    }

    @Override
    public LoaderManager getLoaderManager() {
        return fragment.getLoaderManager();
    }

    @Override
    public boolean isActivityDestroyed() {
        // A detached fragment, or a host without a delegate, counts as destroyed, so callers stop
        // their work instead of touching a null activity.
        if (getActivity() == null || getActivity().getContextDelegate() == null) {
            return true;
        } else {
            return getActivity().getContextDelegate().isActivityDestroyed();
        }
    }

    @Override
    protected void startActivityForResult(Intent intent, int requestCode) {
        // Starting the activity through the fragment delivers the result to the fragment's
        // onActivityResult rather than only to the activity's.
        fragment.startActivityForResult(intent, requestCode);
    }
}
