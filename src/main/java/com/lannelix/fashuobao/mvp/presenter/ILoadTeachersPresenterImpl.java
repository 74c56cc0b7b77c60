/*
 * Loads a subject's teachers from the teacher model. This object acts as the listener and forwards
 * the resulting array to the view.
 */
package com.lannelix.fashuobao.mvp.presenter;

import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.mvp.model.ITeacherModel;
import com.lannelix.fashuobao.mvp.model.LoadTeacherListener;
import com.lannelix.fashuobao.mvp.model.TeacherModel;
import com.lannelix.fashuobao.mvp.view.MainTeacherView;

public class ILoadTeachersPresenterImpl implements ILoadTeachersPresenter, LoadTeacherListener {

	private MainTeacherView view;
	private ITeacherModel model;

	public ILoadTeachersPresenterImpl(MainTeacherView view) {
		this.view = view;
		this.model = new TeacherModel();
	}

	@Override
	public void loadTeacher(int subjectId) {
		this.model.getTeachers(subjectId, this);
	}

	@Override
	public void onLoadSuccess(Teacher[] teachers) {
		// On every success, the whole array is serialised only so it can be logged.
		FCLog.d(this, JsonMapper.arrayToJson(teachers));
		this.view.showTeachers(teachers);
	}

	@Override
	public void onLoadError() {
		// Null tells the view that loading failed.
		this.view.showTeachers(null);
	}
}
