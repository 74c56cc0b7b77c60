/*
 * Child (section) row in the home expandable list. It extends Unit and adds lock, grasped-count,
 * study-here and pay-delegate state. getChildView binds a HomeListSectionView with the name,
 * key-point count, importance rating and an N/M progress text, and marks the section grasped when
 * every key point is grasped. A tap opens KeypointListActivity for a result. It passes the unit's
 * ids, name and counts, plus a node label built from the group and child positions.
 */
package com.lannelix.fashuobao.data.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.activity.portal.KeypointListActivity;
import com.lannelix.fashuobao.mvp.view.SelectPayItemView;
import com.lannelix.fashuobao.ui.adapter.IChildItem;
import com.lannelix.fashuobao.ui.home.HomeListSectionView;
import com.lannelix.fashuobao.util.ActivityUtils;

//小节数据
public class SectionItemData extends Unit implements IChildItem{
	private boolean isLocked = true;
	private int keyPointGraspCount;
	private boolean studyHere;
	/**
	 * Holds the pay-choice callback that the exercise subclass uses. It is null until setDelegate
	 * is called.
	 */
	private SelectPayItemView delegate;
	
	public boolean isStudyHere() {
		return studyHere;
	}

	public void setStudyHere(boolean studyHere) {
		this.studyHere = studyHere;
	}
	
	public int getKeyPointGraspCount() {
		return keyPointGraspCount;
	}
	
	public void setKeyPointGraspCount(int keyPointGraspCount) {
		this.keyPointGraspCount = keyPointGraspCount;
	}

	public SelectPayItemView getDelegate() {
		return delegate;
	}

	public void setDelegate(SelectPayItemView delegate) {
		this.delegate = delegate;
	}
	
	public boolean getIsLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public int getChildType() {
		return 2;
	}

	@Override
	public String getScrollPanelText() {
		return "呵呵";
	}

	@Override
	public View getChildView(final Context context, LayoutInflater layoutInflater,
			final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new HomeListSectionView(context);
		}
		// Dotted label built from the positions. childPosition is zero-based and gets 1 added;
		// groupPosition is used as it is. Example: group 2, child 0 gives "2.1".
		final String nodeName = groupPosition + "." + (childPosition + 1);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// context must be an Activity, or the cast below throws ClassCastException on tap.
				// The key strings must match what the receiving activity reads.
				Bundle bundle =new Bundle();
				bundle.putInt("unitId", getUnit_id());
				bundle.putString("unitName", getUnit_name());
				bundle.putInt("subjectId", getSubject_id());
				bundle.putString("nodeName", nodeName);
				bundle.putInt("kp_grasp_count", getKeyPointGraspCount());
				bundle.putInt("unit_count", getUnit_count());
				bundle.putInt("chapterId", getUnit_parent_id());
				bundle.putInt("group_position", groupPosition);
				ActivityUtils.startActivityForResult((Activity) context, KeypointListActivity.class, bundle, 0);		
			}
		});
		HomeListSectionView sectionView = (HomeListSectionView) convertView;
		sectionView.applyTheme();
		sectionView.setSectionName(getUnit_name());
		sectionView.setKeyPointCount(getKp_count());
		sectionView.setRatingBarImportance(getImportant_level());
		sectionView.setSectionProgress(keyPointGraspCount + "/" + getKp_count());
		// Grasped only when the two counts are equal, so a section with 0 key points and 0 grasped
		// shows as grasped.
		if (keyPointGraspCount == getKp_count()) {
			sectionView.setGrasp(true);
		} else {
			sectionView.setGrasp(false);
		}
		sectionView.setStudyHere(isStudyHere());
		// Only the one-based child number is shown, while a tap sends the full group.child label.
		sectionView.setNodeName((childPosition + 1) + "");
		return convertView;
	}
}
