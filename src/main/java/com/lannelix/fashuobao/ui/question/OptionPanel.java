/*
 * Base vertical list of OptionItem rows for one choice question. newInstance picks the subclass by
 * question type. render clears the panel and rebuilds its rows, tagging each with its index
 * through initView and checking those found in the user's answer. Subclasses choose the option
 * type and turn checked rows into the answer array for the delegate. While read-only, the panel
 * intercepts touches so no row receives them.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.ArrayUtils;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.fashuobao.data.question.Options;
import com.lannelix.fashuobao.util.QuestionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class OptionPanel extends FCLinearLayout {
	
	/**
	 * Set through setDelegate or OptionPanelDelegate.delegate; subclasses call onAnswerChange on
	 * it.
	 */
	protected OptionPanelDelegate delegate;
	
	private int questionType, answerType;
	private List<OptionItem> items;
	
	private boolean interactive;

	public OptionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OptionPanel(Context context) {
		super(context);
	}

	public static OptionPanel newInstance(Context context, int questionType) {
		
		// True-or-false questions reuse the single-choice panel; any type matching neither check
		// returns null, so callers must handle that.
		if (QuestionUtils.isSingleChoiceType(questionType) || QuestionUtils.isTrueOrFalseType(questionType))
			return new SingleOptionPanel(context);
		
		if (QuestionUtils.isMultiChoiceType(questionType))
			return new MultiOptionPanel(context);

		return null;
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Rebuilds every item from scratch. Option i shows as checked when userAnswer contains i.
	 * Null or empty options leave the panel empty.
	 */
	public void render(int questionId, int questionType,
						int answerType, List<Options> options,
						int[] userAnswer, boolean readOnly,
						int[] correctAnswers) {
		
		// Clears earlier rows so calling render again on the same panel does not stack options.
		removeAllViews();
		
		this.questionType = questionType;
		this.answerType = answerType;
		// Read by onInterceptTouchEvent to decide whether rows may get touches.
		interactive = !readOnly;
		items = new ArrayList<OptionItem>();
		
		if (!CollectionUtils.isEmpty(options)) {
			for (int i = 0; i < options.size(); i++) {
				OptionItem item = new OptionItem(getContext());
				items.add(item);
				// initView runs before item.render, so subclass setup such as listeners or
				// disabling happens before the icon state is drawn.
				initView(item, i, readOnly);
				addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// For example, userAnswer [1, 3] with four options renders rows 1 and 3 as chosen.
				if (ArrayUtils.contains(userAnswer, i)) {
					item.render(getOptionType(), questionId, options.get(i), i, readOnly, true);
				} else {
					item.render(getOptionType(), questionId, options.get(i), i, readOnly, false);
				}
			}
		}
		
	}
	
	/**
	 * Stores the index as the row's tag; subclasses overriding this must call super, because the
	 * answer collection reads the tag.
	 */
	protected void initView(OptionItem item, int idx, boolean readOnly) {
		item.setTag(idx);
	}
	
	protected abstract OptionItem.OptionType getOptionType();
	
	protected abstract int[] getAnswers(OptionItem item);
	
	/**
	 * When interactive, returning false lets each row handle its own clicks.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Swallow all touches while the panel is read-only
		return !interactive;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		event.getAction();
		
		return super.onTouchEvent(event);
	}
	
	public void setDelegate(OptionPanelDelegate delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Registers itself on a panel through delegate(); subclasses receive each new answer array.
	 */
	public static abstract class OptionPanelDelegate {
		
		public void delegate(OptionPanel optionPanel) {
			optionPanel.setDelegate(this);
		}
		
		public abstract void onAnswerChange(int[] answers);
	}
}
