/*
 * Shows a four-page swipeable introduction and keeps a row of indicator images in step with the
 * visible page. Pages are inflated into a list and handed to the pager adapter, and the activity
 * registers itself as the page-change listener. Indicator setup sizes its array from that same
 * list, so initPages must run before initIndicators. The current page's indicator is marked by
 * being disabled, while all the others stay enabled.
 */
package com.lannelix.fashuobao.activity.portal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private GuideViewPagerAdapter guidePagerAdapter;
	private List<View> guidePages;
	private ImageView[] indicatorViews;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtils.hideStatusBar(this);
		setContentView(R.layout.guide);
		initPages();
		initIndicators();
	}

	/**
	 * 表示导航的各个页面
	 */
	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		guidePages = new ArrayList<View>();
		guidePages.add(inflater.inflate(R.layout.guide_01, null));
		guidePages.add(inflater.inflate(R.layout.guide_02, null));
		guidePages.add(inflater.inflate(R.layout.guide_03, null));
		guidePages.add(inflater.inflate(R.layout.guide_04, null));

		// 初始化适配器
		guidePagerAdapter = new GuideViewPagerAdapter(guidePages, this);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		viewPager.setAdapter(guidePagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 初始化页面指示符
	 */
	private void initIndicators() {
		LinearLayout indicatorContainer = (LinearLayout)findViewById(R.id.ll);
		indicatorViews = new ImageView[guidePages.size()];
		for (int i = 0; i < guidePages.size(); i++) {
			// Assumes the container already holds at least as many ImageView children as there are
			// pages; with fewer, getChildAt returns null and the next line cannot run.
			indicatorViews[i] = (ImageView)indicatorContainer.getChildAt(i);
			indicatorViews[i].setEnabled(true);
		}
		currentIndex = 0;
		indicatorViews[currentIndex].setEnabled(false);
	}

	/**
	 * Moves the disabled marker from currentIndex to position. Out-of-range positions and a
	 * reselection of the current page are ignored: with four pages, position 4 or -1 changes
	 * nothing.
	 */
	private void setCurrentIndicator(int position) {
		if (position < 0 || position > guidePages.size() - 1 || currentIndex == position)
			return;
		indicatorViews[position].setEnabled(false);
		indicatorViews[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the settled selection drives the indicators, so the scroll-progress callbacks stay
		// empty.
		setCurrentIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
