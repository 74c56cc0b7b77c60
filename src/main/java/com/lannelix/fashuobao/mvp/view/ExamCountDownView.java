/*
 * View contract for an exam countdown: its initial day count and later changes to the days
 * remaining.
 */
package com.lannelix.fashuobao.mvp.view;

public interface ExamCountDownView {
	void showCountDownView(int countDownDays);

	void onCountDownDayChanged(int remainsDays);
}
