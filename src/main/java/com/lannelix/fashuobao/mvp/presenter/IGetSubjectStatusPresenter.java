/*
 * Contract for looking up a subject's status for a mobile number.
 */
package com.lannelix.fashuobao.mvp.presenter;

public interface IGetSubjectStatusPresenter {
	public void get(int subjectId, String mobile);
}
