/*
 * Contract for loading the teachers of one subject.
 */
package com.lannelix.fashuobao.mvp.presenter;

public interface ILoadTeachersPresenter {

	/**
	 * 加载老师数据
	 */
	public void loadTeacher(int subjectId);
}
