/*
 * Group header at the top of the home list, showing a forecast score and an exam countdown in a
 * TopHomeListHeaderView. setCountDownDay stores the day count together with a reset flag. When
 * that flag is true, getGroupView calls the view's reset() and does not render the countdown.
 * Header id and group type are both 0.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.data.BaseData;
import com.lannelix.fashuobao.ui.adapter.IGroupItem;
import com.lannelix.fashuobao.ui.home.TopHomeListHeaderView;

public class TopHeaderItem extends BaseData implements IGroupItem{
	private float score;
	private int countDownDay = 0;
	/**
	 * Stays true until setCountDownDay is called again with false, so every rebind until then
	 * repeats the reset.
	 */
	private boolean reset = false;
	@Override
	public String getScrollPanelText() {
		return null;
	}

	@Override
	public int getHeaderId() {
		return 0;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setCountDownDay(int countDownDay, boolean reset) {
		this.reset = reset;
		this.countDownDay = countDownDay;
	}

	@Override
	public int getGroupType() {
		return 0;
	}

	@Override
	public View getGroupView(Context context, LayoutInflater layoutInflater,
			int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = new TopHomeListHeaderView(context);
		}
		TopHomeListHeaderView topHomeListHeaderView = (TopHomeListHeaderView) convertView;
		topHomeListHeaderView.applyTheme();
		topHomeListHeaderView.renderForecastScore(score);
		// The score is rendered in both branches; only the countdown depends on reset.
		if(!reset){
		    topHomeListHeaderView.renderCountdown(countDownDay);
		}else{
		    topHomeListHeaderView.reset();
		}
		return convertView;
	}

}
