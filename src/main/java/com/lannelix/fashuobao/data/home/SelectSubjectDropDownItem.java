/*
 * Subject entry for the grade dropdown. It adds a study progress value and a flag for whether this
 * entry is the current selection.
 */
package com.lannelix.fashuobao.data.home;

//选择年级下拉列表使用
public class SelectSubjectDropDownItem extends Subject {
	
	private float studyProgress;
	private boolean isSelected;

	public float getStudyProgress() {
		return studyProgress;
	}

	public void setStudyProgress(float studyProgress) {
		this.studyProgress = studyProgress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
