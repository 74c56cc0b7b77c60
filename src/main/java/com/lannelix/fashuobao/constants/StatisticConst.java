/*
 * Holds shared codes: exercise-type ids 0 to 5, string codes for exam, chapter and app type, and
 * two request or result codes, on top of what FCStatisticConst supplies.
 */
package com.lannelix.fashuobao.constants;

import com.lannelix.android.common.constant.FCStatisticConst;

public class StatisticConst implements FCStatisticConst {
	public static final int EXERCISE_TYPE_CHAPTER = 0;
	public static final int EXERCISE_TYPE_BRUSH = 1;
	public static final int EXERCISE_TYPE_UNIT = 2;
	public static final int EXERCISE_TYPE_SUBJECT = 3;
	public static final int EXERCISE_TYPE_PAPER = 4;
	public static final int EXERCISE_TYPE_WRONG = 5;
	public static final String EXAM = "1";
	public static final String CHAPTER = "2";
	public static final String APP_TYPE = "2"; // app类型
	public static final int PAY_ALL_SUBJECT_REQUEST_CODE = 20000; // 支付全部科目返回码
	public static final int NEED_REFRESH = 10000; // 需要刷新
}
