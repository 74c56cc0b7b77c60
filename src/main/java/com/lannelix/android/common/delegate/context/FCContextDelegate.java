/*
 * Subclasses supply the activity and the delegating component; the component forwards its
 * lifecycle calls here. onCreate and onDestroy must come in pairs, because one fills the receiver
 * list and the other drains it. Dialog and fragment methods use getActivity's support fragment
 * manager with the class name as tag, so a dialog is identified by its class. The remaining hooks
 * are empty defaults for subclasses to override.
 */
package com.lannelix.android.common.delegate.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Context work shared by activities and fragments: the component's local broadcast receivers
 * (registered in onCreate, unregistered in onDestroy), dialogs and fragments shown by class on the
 * activity's fragment manager, and a single background thread.
 */
public abstract class FCContextDelegate {
    /** Dialogs broadcast their results with this argument, so the component that showed them can match them. */
    private static final String COMPONENT_HASH = "component_hash";
    /**
     * Static, so one thread and one queue serve every delegate in the process; tasks run in the
     * order they were submitted.
     */
    private static final ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Per delegate: the receivers made by onCreate, kept so that onDestroy unregisters exactly
     * these.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    public abstract FCActivity getActivity();

    protected abstract IDelegatable getDelegatingComponent();

    public abstract LoaderManager getLoaderManager();

    public abstract boolean isActivityDestroyed();

    protected abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Bound to the application context, so all delegates share one LocalBroadcastManager and
     * receive each other's local broadcasts.
     */
    private LocalBroadcastManager broadcastManager() {
        return LocalBroadcastManager.getInstance(FCApplication.getInstance());
    }

    /**
     * Registers nothing unless the component implements BroadcastCallback and returns a non-null
     * config. Each action gets its own receiver that forwards to that action's callback, so one
     * component can route different actions to different callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        IDelegatable component = getDelegatingComponent();
        if (!(component instanceof BroadcastConfig.BroadcastCallback)) {
            return;
        }
        BroadcastConfig config = ((BroadcastConfig.BroadcastCallback) component).onCreateBroadcastConfig();
        if (config == null) {
            return;
        }
        // Example: a config with actions A and B yields two receivers in the list, with A's
        // registered first.
        for (Map.Entry<String, BroadcastConfig.BroadcastCallback> entry : config.getConfigs().entrySet()) {
            // Copied to a final local so the anonymous receiver can capture it.
            final BroadcastConfig.BroadcastCallback callback = entry.getValue();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    callback.onBroadcast(intent);
                }
            };
            // Recorded before registration, so onDestroy can find it.
            receivers.add(receiver);
            broadcastManager().registerReceiver(receiver, new IntentFilter(entry.getKey()));
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            broadcastManager().unregisterReceiver(receiver);
        }
        // Clearing lets a later onCreate on the same delegate start from an empty list.
        receivers.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * True when the back press was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void sendLocalBroadcast(String action) {
        // LocalBroadcastManager delivers this later on the main thread, not inside this call.
        broadcastManager().sendBroadcast(new Intent(action));
    }

    public void sendLocalBroadcast(BroadcastIntent intent) {
        broadcastManager().sendBroadcast(intent.getWrappedIntent());
    }

    public void sendLocalBroadcastSync(BroadcastIntent intent) {
        // Matching receivers run on the calling thread before this returns.
        broadcastManager().sendBroadcastSync(intent.getWrappedIntent());
    }

    private FragmentManager fragmentManager() {
        // Always the activity's manager, even for a dialog delegate, so dialog tags are shared
        // across the whole activity.
        return getActivity().getSupportFragmentManager();
    }

    public <T extends FCDialogFragment> T showDialog(Class<T> clz) {
        // No extra arguments; only component_hash is set.
        return showDialog(clz, null);
    }

    /**
     * Shows a new instance of clz, tagged with its class name, unless one is showing already: that
     * one is handed back (one dialog per class; home retitles its sync dialog step by step and
     * dismisses it once by class). Its arguments are args (or a new Bundle) plus
     * "component_hash", the hashCode() of the component this delegate serves.
     */
    public <T extends FCDialogFragment> T showDialog(Class<T> clz, Bundle args) {
        // Reuse requires the found fragment to be of clz and its dialog to exist and be showing;
        // otherwise a new instance is added under the same tag.
        Fragment shown = fragmentManager().findFragmentByTag(clz.getName());
        if (clz.isInstance(shown) && ((DialogFragment) shown).getDialog() != null
                && ((DialogFragment) shown).getDialog().isShowing()) {
            return clz.cast(shown);
        }
        T dialog = newInstance(clz);
        // A Bundle passed in is changed in place, so the caller's args gain component_hash.
        Bundle arguments = args == null ? new Bundle() : args;
        // The hash of the component (activity or dialog fragment), not of this delegate.
        arguments.putInt(COMPONENT_HASH, getDelegatingComponent().hashCode());
        dialog.setArguments(arguments);
        // Shown at once (callers use the returned dialog); state loss is allowed: requests and loaders
        // show dialogs whenever they start.
        fragmentManager().beginTransaction().add(dialog, clz.getName()).commitNowAllowingStateLoss();
        return dialog;
    }

    public void dismissDialog(Class<? extends FCDialogFragment> clz) {
        // Does nothing when no fragment holds the tag; state loss is allowed, as in showDialog.
        Fragment f = fragmentManager().findFragmentByTag(clz.getName());
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
    }

    public boolean isDialogShowing(Class<? extends FCDialogFragment> clz) {
        // True while a fragment with this tag is in the manager, whether or not its dialog is
        // showing, unlike the check in showDialog.
        return fragmentManager().findFragmentByTag(clz.getName()) != null;
    }

    /**
     * Replaces the content of containerId with a new instance of clz.
     */
    public <T extends Fragment> T showFragment(int containerId, Class<T> clz) {
        T fragment = newInstance(clz);
        // Plain commit: it runs later on the main thread and throws if called after the activity
        // has saved its state.
        fragmentManager().beginTransaction().replace(containerId, fragment, clz.getName()).commit();
        return fragment;
    }

    /**
     * clz needs a public no-argument constructor; any reflection failure is rethrown as an
     * unchecked RuntimeException.
     */
    private static <T> T newInstance(Class<T> clz) {
        try {
            return clz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Tasks of every delegate run one after another on one shared background thread.
     */
    public void execTaskInSingleThreadPool(Runnable task) {
        // A long task holds up every later task from any delegate.
        singleThreadPool.execute(task);
    }

    public void registerOnBackPressedCallback(FCActivity.OnBackPressedCallback callback) {
        // Even a dialog delegate registers the callback on its activity.
        getActivity().registerOnBackPressedCallback(callback);
    }
}
