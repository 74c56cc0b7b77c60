/*
 * Header bar for a question that shows its type and index in two TextViews. Subclasses choose the
 * layout, which must contain the question_type and question_index ids. init pads the bar, paints
 * it green, inflates the subclass layout into itself and runs view injection. The delegate class
 * here only registers itself; any callbacks belong to subclasses.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public abstract class QuestionIndexView extends FCRelativeLayout {
	
	protected QuestionIndexDelegate delegate;

	public enum QuestionIndexViewType {
		NORMAL, WRONG, COLLECT
	}

	public QuestionIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public QuestionIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QuestionIndexView(Context context) {
		super(context);
	}

	/**
	 * Looks the view up on each call rather than caching it; returns null if the layout lacks the
	 * id.
	 */
	public TextView questionType() {
		return (TextView) findViewById(R.id.question_type);
	}
	
	public TextView questionIndex() {
		return (TextView) findViewById(R.id.question_index);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
		
		super.init(context, inflater, attrs);

		// Padding is 10, 5, 5 and 10 dp for left, top, right and bottom, converted to pixels.
		int paddingLeft = UIUtils.dip2pix(10), paddingTop = UIUtils.dip2pix(5), paddingRight = UIUtils.dip2pix(5), paddingBottom = UIUtils.dip2pix(10);
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		setBackgroundResource(R.color.main_green);
		// getLayoutId is called from init, so a subclass should return a fixed id that does not
		// rely on its own fields.
		inflater.inflate(getLayoutId(), this);
		Injector.inject(this, this);
	}
	
	protected abstract int getLayoutId();

	public void setDelegate(QuestionIndexDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Subclasses register through delegate(), which stores this object on the view.
	 */
	public static abstract class QuestionIndexDelegate {
		
		public void delegate(QuestionIndexView questionIndexView) {
			questionIndexView.setDelegate(this);
		}
	}
}
