/*
 * Top-section row showing teacher introductions. render only stores the teacher array. The next
 * getChildView passes that array to a HomeTeacherView, and hides the row when the array is null or
 * empty.
 */
package com.lannelix.fashuobao.data.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.ui.home.HomeTeacherView;

public class TeacherIntroductionItem extends TopSectionItem{
	private Teacher[] teachers;

	@Override
	public View getChildView(final Context context, LayoutInflater layoutInflater,
			final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = new HomeTeacherView(context);
			// The listener is attached only when the view is created. A recycled view keeps the
			// childPosition from its first bind.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onTopSectionItemClickedListener.onItemClicked(childPosition);
				}
			});
		}
		if (teachers != null && teachers.length > 0) {
			convertView.setVisibility(View.VISIBLE);
			HomeTeacherView teacherView = (HomeTeacherView) convertView;
			teacherView.render(teachers);
		} else {
			// 没有老师时隐藏
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Takes effect on the next getChildView call; nothing is redrawn here.
	 */
	public void render(Teacher[] teachers){
		this.teachers = teachers;
	}
}
