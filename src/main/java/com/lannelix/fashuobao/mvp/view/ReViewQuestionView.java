/*
 * View contract that shows an array of report questions together with a position.
 */
package com.lannelix.fashuobao.mvp.view;

import com.lannelix.fashuobao.data.ReportQuestion;

public interface ReViewQuestionView {
	void showQuestion(ReportQuestion[] questions, int position);
}
