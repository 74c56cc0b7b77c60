/*
 * Ties each activity's lifecycle to the shared ActivityManager singleton. On start the activity is
 * handed to its add method, and on stop or destroy its check method is called, in each case after
 * the superclass callback has run.
 */
package com.lannelix.fashuobao.delegate.context;

import com.lannelix.android.common.delegate.context.FCActivityDelegate;
import com.lannelix.fashuobao.activity.base.ActivityManager;
import com.lannelix.fashuobao.activity.base.BaseActivity;

public class BaseActivityDelegate<T extends BaseActivity> extends
    FCActivityDelegate<T>
{

    protected ActivityManager activityManager = ActivityManager.getInstance();
    public BaseActivityDelegate(T activity)
    {
        super(activity);
    }

    @Override
    public BaseActivity getActivity()
    {
        // Narrows the superclass result to BaseActivity so it can be passed straight to
        // ActivityManager.add.
        return (BaseActivity)super.getActivity();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        activityManager.add(getActivity());
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        activityManager.check();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activityManager.check();
    }
    
}
