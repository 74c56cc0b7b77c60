/*
 * Pages keypoint-detail fragments whose count comes from the delegate. Each page is built by
 * KeypointDetailFragment.newInstance with its position and the same delegate. Fragments made in
 * getItem are recorded by position and dropped in destroyItem, so getFragment and
 * getCurrentFragment return null for pages that are not currently alive.
 */
package com.lannelix.fashuobao.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lannelix.android.common.ui.adapter.FCFragmentStatePagerAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.fragment.KeypointDetailFragment;

import java.util.HashMap;
import java.util.Map;

public class KeypointDetailFragmentAdapter extends
		FCFragmentStatePagerAdapter {

	private KeypointDetailFragment.KeypointDetailFragmentDelegate delegate;
	private Map<Integer, KeypointDetailFragment> fragments = new HashMap<Integer, KeypointDetailFragment>();
	
	public KeypointDetailFragmentAdapter(FragmentManager fm, KeypointDetailFragment.KeypointDetailFragmentDelegate delegate) {
		super(fm);
		this.delegate = delegate;
	}
	

	@Override
	public Fragment getItem(int position) {
		FCLog.d(this, "arg0:" + position );
		KeypointDetailFragment fragment = KeypointDetailFragment.newInstance(position, delegate);
		// Recording the fragment lets getCurrentFragment reach the page that the ViewPager is
		// showing.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Removing the entry keeps the map limited to pages that still exist.
		fragments.remove(position);
	}
	
	public KeypointDetailFragment getFragment(int position) {
		return this.fragments.get(position);
	}
	
	public KeypointDetailFragment getCurrentFragment(ViewPager viewPager) {
		return this.fragments.get(viewPager.getCurrentItem());
	}

}
