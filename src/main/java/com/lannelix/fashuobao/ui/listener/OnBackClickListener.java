/*
 * Click listener that triggers the back action of the Activity it was built with.
 */
package com.lannelix.fashuobao.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class OnBackClickListener implements View.OnClickListener {

    /**
     * Held weakly so the listener does not keep the Context alive; a collected or non-Activity
     * Context makes a click do nothing.
     */
    WeakReference<Context> contextRef;
    
    public OnBackClickListener(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }
    
    @Override
    public void onClick(View v) {
        Context context = contextRef.get();
        if(context != null) {
            if(context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        }
    }

}
