/*
 * Child row for a whole-chapter test in the home list. It reuses SectionItemData but is drawn as a
 * HomeListWrongCollectQuestionView with fixed text. A tap opens QuestionActivity through the
 * launcher that requires login. It passes this item's own subject and unit ids and exercise type
 * 3.
 */
package com.lannelix.fashuobao.data.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.ui.home.HomeListWrongCollectQuestionView;
import com.lannelix.fashuobao.util.ActivityUtils;

public class SectionSubjectExerciseItem extends SectionItemData {
	
	/**
	 * These fields are separate from the unit and subject ids inherited from Unit.
	 * toQuestionActivity sends these two, not the inherited ones.
	 */
	private int unitId;
	private int subjectId;
	
	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	@Override
	public int getChildType() {
		return 4;
	}
	
	@Override
	public View getChildView(final Context context, LayoutInflater layoutInflater,
			int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = new HomeListWrongCollectQuestionView(context);
		}
		HomeListWrongCollectQuestionView customView = (HomeListWrongCollectQuestionView) convertView;
		customView.applyTheme();
		customView.setContent("全章测试");
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toQuestionActivity(context);
			}
		});
		return convertView;
	}
	
	private void toQuestionActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putInt("subjectId", getSubjectId());
		bundle.putInt("exerciseType", 3);
		bundle.putInt("unitId", getUnitId());
		bundle.putString("title", "全章测试");
		// context must be an Activity. No lock or purchase check is made on this path, only the
		// launcher's login requirement.
		ActivityUtils.startActivityForResultNeedLogin((Activity) context,
				QuestionActivity.class, bundle, 0);
	}
}
