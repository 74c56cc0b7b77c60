/*
 * Abstract base for dialog fragments. Subclasses build the Dialog in innerCreateDialog, and
 * onCreateDialog then clears the window background, runs view injection, applies the theme and
 * calls afterViewsInflate. Lifecycle and options-menu calls go to a delegate chosen by
 * onCreateDelegate in onCreate, which also sets cancelability from cancelable(), false by default.
 * Cancelling the dialog and the "update.theme" broadcast both come back through listeners
 * registered here. A cancel is reported by a local broadcast tagged with the component hash read
 * from the arguments.
 */
package com.lannelix.android.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.broadcast.intent.DialogCancelIntent;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.delegate.context.FCDialogFragmentDelegate;
import com.lannelix.android.common.delegate.context.IDelegatable;
import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.theme.ThemeUtils;

public abstract class FCDialogFragment extends DialogFragment implements
        BroadcastConfig.BroadcastCallback, IDelegatable, IThemeable {
    protected FCDialogFragmentDelegate mContextDelegate;

    /**
     * Here childrenOnly true skips the recursive pass over the dialog views and runs only
     * applyTheme; false re-themes the whole dialog first.
     */
    private void applyThemeToDialog(boolean childrenOnly) {
        if (!childrenOnly) {
            ThemeUtils.applyThemeRecursively(getFCActivity(), getDialog());
        }
        applyTheme();
    }

    private void applyThemeIfEnabled(boolean childrenOnly) {
        if (isThemeEnable()) {
            applyThemeToDialog(childrenOnly);
        }
    }

    protected void afterViewsInflate(Dialog dialog) {};

    protected boolean cancelable() {
        return false;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.theme")) {
            // A theme update re-themes the whole dialog, unlike the first pass in onCreateDialog.
            applyThemeIfEnabled(false);
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return new BroadcastConfig().addConfig("update.theme", this);
    }

    public int getComponentHash() {
        // Reads the hash from the arguments, so the fragment must be given an arguments Bundle; a
        // missing key yields 0.
        return getArguments().getInt("component_hash");
    }

    protected abstract Dialog innerCreateDialog(Bundle savedInstanceState);

    protected FCDataSource getDatasource() {
        return FCDataSource.getInstance();
    }

    public FCActivity getFCActivity() {
        return (FCActivity) getActivity();
    }

    @Override
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    };

    @Override
    public boolean isThemeEnable() {
        return ThemeUtils.isThemeEnable(getFCActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set here, once the dialog exists, so that a cancel reaches onCancel and
        // its broadcast.
        getDialog().setOnCancelListener(new CancelListener(this));
    }

    public void onCancel() {
        mContextDelegate.sendLocalBroadcast(new DialogCancelIntent(getComponentHash(), getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = onCreateDelegate();
        mContextDelegate.onCreate(savedInstanceState);
        // Runs after the delegate exists; a subclass that wants the dialog to be cancellable
        // overrides cancelable().
        setCancelable(cancelable());
    }

    public BroadcastConfig onCreaBroadcastConfig() {
        return new BroadcastConfig().addConfig("update.theme", this);
    }

    protected FCDialogFragmentDelegate onCreateDelegate() {
        return new FCDialogFragmentDelegate(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = innerCreateDialog(savedInstanceState);
        // A transparent window background leaves only the dialog's own content drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Injector.inject(this, dialog);
        // applyTheme runs before afterViewsInflate, so the hook sees its result.
        applyThemeIfEnabled(true);
        afterViewsInflate(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delegate gets the item first; the default handling runs only if the delegate returns
        // false.
        if (mContextDelegate.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mContextDelegate.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mContextDelegate.onStop();
    }

    /**
     * Inner class that forwards DialogInterface cancel events to the fragment's onCancel.
     */
    class CancelListener implements DialogInterface.OnCancelListener {
        private FCDialogFragment fragment;

        public CancelListener(FCDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            fragment.onCancel();
        }
    }
}
