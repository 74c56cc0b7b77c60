/*
 * Base for support-library loader callbacks that load data off the main thread through
 * innerLoadData and keep the result in the subclass via getData and saveData. onCreateLoader
 * builds an AsyncTaskLoader that reuses cached data or forces a load, showing a progress dialog
 * while working. onLoadFinished stores non-null results and calls onLoaded, while failures are
 * logged and passed to onLoadedFail. The dialog class is fixed at construction, and a null class
 * turns off both showing and dismissing.
 */
package com.lannelix.android.common.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.delegate.context.FCContextDelegate;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;

public abstract class FCLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T>{
    /**
     * Null means no progress dialog; read only through the activity checks below.
     */
    private Class<? extends FCDialogFragment> dialogClass;
    
    public FCLoaderCallback(){
        // getDialogClass runs inside this constructor, before any subclass constructor body, so it
        // must not depend on subclass fields.
        dialogClass = getDialogClass();
    }
    
    private void dismissProgressDialog(final boolean success){
        // Only acts when the delegate's activity is the current one, so a background activity is
        // left alone; the hook runs before the dialog is removed.
        if(dialogClass != null && getContextDelegate().getActivity() == FCRuntime.getInstance().getCurrentActivity()){
            onDismissProgress(success);
            getContextDelegate().dismissDialog(dialogClass);
        }
    }
    
    /**
     * Default reaction to a failed load is to finish the owning activity unless it is already
     * finishing; override to keep it open.
     */
    protected void onLoadedFail(Throwable t){
        FCActivity act = getContextDelegate().getActivity();
        if(act != null && !act.isFinishing()){
            act.finish();
        }
    }
    
    private void showProgressDialog(){
        // Called from loadInBackground on the loader's worker thread, so the dialog work is handed
        // to FCRuntime through postRunnable instead of running here.
        FCRuntime.getInstance().postRunnable(new Runnable() {
            
            @Override
            public void run() {
                if(dialogClass!= null && getContextDelegate().getActivity() == FCRuntime.getInstance().getCurrentActivity()){
                    onShowProgress();
                    getContextDelegate().showDialog(dialogClass);
                }
            }
        });
    }
    
    /**
     * ApiException maps to the server-error text; every other throwable, including
     * HttpStatusException, maps to the network-error text.
     */
    protected String errorMessage(Throwable t){
        if(t instanceof ApiException){
            return FCApplication.getInstance().getString(R.string.tip_load_failed_server_error);
        }else{
            return FCApplication.getInstance().getString(R.string.tip_load_failed_network_error);
        }

    }
    
    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<T>(getContextDelegate().getActivity()) {
            
            @Override
            public T loadInBackground() {
                T result = null;
                showProgressDialog();
                try {
                    result = innerLoadData();
                    
                } catch (final Throwable t) {
                    // The failure is not rethrown: result stays null, so onLoadFinished takes its
                    // null branch and dismisses the dialog with false, while onLoadedFail is
                    // posted separately.
                    FCLog.e(this, t);
                    FCRuntime.getInstance().postRunnable(new Runnable() {
                        
                        @Override
                        public void run() {
                            onLoadedFail(t);
                        }
                    });
                }
                return result;
            }
            
            @Override
            protected void onStartLoading() {
                // Cached data from the subclass is delivered without reloading; only when getData
                // is null does a fresh background load start.
                if(getData() != null){
                    deliverResult(getData());
                }else{
                    forceLoad();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        // A null result is treated as failure, so innerLoadData must not return null on success.
        if(data != null){
            dismissProgressDialog(true);
            // Saved before onLoaded so the hook can read the new value through getData.
            saveData(data);
            onLoaded();
        }else{
            dismissProgressDialog(false);
        }
    }
    
    protected abstract void onLoaded();
    
    protected void onShowProgress(){
        
    }
    
    protected void onDismissProgress(boolean isSuccess){
        
    }
    
    /**
     * method to load data, it will be called in a thread.
     */
    protected abstract T innerLoadData() throws Exception;
    
    protected abstract T getData();
    
    protected abstract void saveData(T data);
    
    protected abstract FCContextDelegate getContextDelegate();
    
    protected abstract Class<? extends FCDialogFragment> getDialogClass();
    
    @Override
    public void onLoaderReset(Loader<T> loader) {
        // Clearing the saved data makes the next onStartLoading force a fresh load.
        saveData(null);
    }
    
    protected boolean onHttpStatusException(HttpStatusException e){
        return false;
    }
}
