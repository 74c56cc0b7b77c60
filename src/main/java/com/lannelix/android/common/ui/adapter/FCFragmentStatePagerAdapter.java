/*
 * Common base for the app's state-saving pager adapters; subclasses still supply getItem and
 * getCount.
 */
package com.lannelix.android.common.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class FCFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public FCFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
