/*
 * Concrete question index header that only supplies the view_question_index layout;
 * QuestionIndexView inflates it during init, pads it and paints the background.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;

import com.lannelix.fashuobao.R;

public class NormalQuestionIndexView extends QuestionIndexView{
	
	public NormalQuestionIndexView(Context context) {
		super(context);
	}
	
	public NormalQuestionIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NormalQuestionIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_question_index;
	}
}
