/*
 * View contract that receives an array of teachers to display.
 */
package com.lannelix.fashuobao.mvp.view;

import com.lannelix.fashuobao.bean.Teacher;

public interface MainTeacherView {
	void showTeachers(Teacher[] teachers);
}
