package com.lannelix.fashuobao.activity.base;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the app's live activities. Entries are weak, and finishing or destroyed activities
 * are dropped on every check.
 */
public class ActivityManager {
    private static ActivityManager instance;

    private final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Called on every start, so an activity already registered is not added again.
     */
    public synchronized void add(BaseActivity activity) {
        check();
        for (WeakReference<BaseActivity> ref : activities) {
            if (ref.get() == activity) {
                return;
            }
        }
        activities.add(new WeakReference<BaseActivity>(activity));
    }

    public synchronized void check() {
        Iterator<WeakReference<BaseActivity>> it = activities.iterator();
        while (it.hasNext()) {
            BaseActivity activity = it.next().get();
            if (activity == null || activity.isFinishing() || activity.isActivityDestroyed()) {
                it.remove();
            }
        }
    }
}
