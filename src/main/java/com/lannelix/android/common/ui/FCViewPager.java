/*
 * A ViewPager that takes its background color from the theme plugin, can have swiping turned off,
 * and can be resized during measuring by an optional AspectRatio. Both settings are plain fields
 * that are read at touch and measure time, so a change applies from the next event or layout pass.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lannelix.android.common.theme.IThemeable;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;

public class FCViewPager extends ViewPager implements IThemeable {
	private boolean pagingEnabled = true;
	private AspectRatio aspectRatio;

	public FCViewPager(Context context) {
		super(context);
		init(context, null);
	}

	public FCViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	public void applyTheme() {
		getThemePlugin().applyBackgroundColor(this, R.color.bg_window);
	}

	@Override
	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}

	protected void init(Context context, AttributeSet attrs) {
		// Runs from both constructors, so the themed background is set as soon as the pager
		// exists.
		applyTheme();
	}

	@Override
	public boolean isThemeEnable() {
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With paging disabled, both touch handlers return false, so swipes never move the pager.
		// Code can still change the page, because ViewPager.setCurrentItem does not go through
		// touch handling.
		if (this.pagingEnabled)
			return super.onInterceptTouchEvent(event);
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When a ratio is set, the pager is measured twice. The first pass happens before
		// makeMeasureSpec is given this view, and the second pass uses spec[0] as the width spec
		// and spec[1] as the height spec. With no ratio, only the normal pass runs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		AspectRatio ratio = this.aspectRatio;
		if (ratio != null) {
			int[] spec = ratio.makeMeasureSpec(this);
			super.onMeasure(spec[0], spec[1]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.pagingEnabled)
			return super.onTouchEvent(event);
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	public void setRatio(AspectRatio ratio) {
		// Applies from the next measure pass, since no requestLayout is made here.
		this.aspectRatio = ratio;
	}
}
