/*
 * A single shared instance whose add and check do nothing, so lifecycle calls into it have no
 * effect.
 */
package com.lannelix.fashuobao.activity.base;

/**
 * What BaseActivityDelegate tells of every start, stop and destroy. Nothing in the app asks it for
 * its activities, so it keeps none.
 */
public class ActivityManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ActivityManager instance = new ActivityManager();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void add(BaseActivity activity) {
    }

    public void check() {
    }
}
