/*
 * Child row for a section's exercise set. Sections numbered 3 or lower always show the open arrow
 * and open QuestionActivity directly on tap. Later sections show a lock unless PayLogic reports
 * the subject's paper as unlocked. On tap, a logged-in user with an unlocked paper gets
 * QuestionActivity. A logged-in user without one gets the inherited delegate's pay prompt. A
 * logged-out user goes through the launcher that requires login.
 */
package com.lannelix.fashuobao.data.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.activity.question.QuestionActivity;
import com.lannelix.fashuobao.logic.PayLogic;
import com.lannelix.fashuobao.ui.adapter.IChildItem;
import com.lannelix.fashuobao.ui.home.HomeListWrongCollectQuestionView;
import com.lannelix.fashuobao.util.ActivityUtils;

public class SectionUnitExerciseItem extends SectionItemData implements IChildItem {

	private int unitId;
	// 第几小节
	private int unitSort;
	private int subjectId;
	/**
	 * This lock flag belongs to this class: setLocked below writes it and getLocked reads it.
	 */
	private boolean isLocked = true;
	
	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setUnitSort(int unitSort) {
		this.unitSort = unitSort;
	}
	
	public boolean getLocked() {
		return isLocked;
	}

	@Override
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public int getChildType() {
		return 3;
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
		
		// unitSort is the section number. For example, 3 shows the arrow without any payment
		// check, while 4 asks PayLogic.
		if (unitSort <= 3) {
			customView.getRightIcon().setImageResource(R.drawable.ic_right);
		} else {
			if(!PayLogic.getInstace().isPaperLocked(getSubjectId(), "1")){
				customView.getRightIcon().setImageResource(R.drawable.ic_right);
			} else {
				customView.getRightIcon().setImageResource(R.drawable.ic_real_quesstion_lock);
			}
		}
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
		bundle.putInt("exerciseType", 2);
		bundle.putInt("unitId", getUnitId());
		// Builds the title from unitSort and the section_content string. Example: unitSort 4 gives
		// "第4" followed by that string.
		bundle.putString("title", "第" + unitSort
				+ context.getString(R.string.section_content));
		// The free-section check comes first, so sections 1 to 3 open even for a user who is not
		// logged in.
		if (unitSort <= 3) {
			ActivityUtils.startActivityForResult((Activity) context, QuestionActivity.class, bundle, 0);
		}else if (UniRuntime.getInstance().isUserLogin()) {
			// 免费三节以后判断是否已购买
			if(!PayLogic.getInstace().isPaperLocked(getSubjectId(), "1")) {
				ActivityUtils.startActivityForResult((Activity) context, QuestionActivity.class, bundle, 0);
				return;
			} else {
				// A delegate must have been set through setDelegate, or this throws
				// NullPointerException.
				getDelegate().onSelectPayItemClick();
			}
		} else {
			ActivityUtils.startActivityForResultNeedLogin((Activity) context,
					QuestionActivity.class, bundle, 0);
		}
	}
}
