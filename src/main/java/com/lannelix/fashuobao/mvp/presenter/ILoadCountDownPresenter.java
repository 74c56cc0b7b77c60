package com.lannelix.fashuobao.mvp.presenter;

/**
 * 
 * 显示倒计时view
 *
 */
public interface ILoadCountDownPresenter {

	/**
	 * 开始倒计时
	 * @param subjectId
	 */
	public void startCountDown(int subjectId);
	
	/**
	 * 停止倒计时
	 * @param subjectId
	 */
	public void stopCountDown(int subjectId);
	
	/**
	 * 显示倒计时窗体
	 * @param subjectId
	 */
	public void onResume(int subjectId);
	
	/**
	 * 设置倒计时
	 * @param subjectId
	 * @param choosetime
	 */
	public void setCountDown(int subjectId, long choosetime);
	
	/**
	 * 每日更新剩余天数
	 * @param subjectId
	 */
	public void refreshTime(int subjectId);
	
	/**
	 * 获取时间
	 * @param subjectId
	 */
	public void getTime(int subjectId);
}
