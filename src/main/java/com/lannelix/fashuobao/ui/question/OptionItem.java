/*
 * One answer row: a lettered check icon on the left plus the option text, inflated from
 * view_question_option. The icon holds the checked state, not the row. Clicking an enabled row
 * toggles the icon and reports the new state to the registered listener. render fills the row from
 * an Options record and, in read-only mode, marks a chosen wrong option.
 */
package com.lannelix.fashuobao.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.data.question.Options;

public class OptionItem extends FCLinearLayout {

	/**
	 * Called on each click while enabled; onClick calls it directly, so it must be set before the
	 * first click.
	 */
	protected OnCheckStateChangeListener listener;

	@ViewId(R.id.option_item_left_icon)
	private OptionItemLeftIcon leftIcon;
	@ViewId(R.id.option_content)
	private TextView content;

	public OptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OptionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptionItem(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_question_option, this);
		// Fills the @ViewId fields; leftIcon and content stay null until then, so setEnabled below
		// must come after this call.
		Injector.inject(this, this);
		setOrientation(VERTICAL);
		// Goes through the override below, which also installs the toggling click listener.
		setEnabled(true);
		setBackgroundResource(R.drawable.selector_option_item_bg);
	}

	public boolean isChecked() {
		return leftIcon.isChecked();
	}

	public final void setChecked(boolean check) {
		leftIcon.setChecked(check);
	}

	public void render(OptionType type, int questionId, Options option,
			int index, boolean readOnly, boolean choosed) {
		leftIcon.render(type, index, readOnly, choosed);
		// Only a chosen option whose is_true flag is 0 gets the wrong background, and only when
		// read-only.
		if (readOnly && option.getIs_true() == 0 && choosed) {
			leftIcon.applyBackgroundWrong();
		}
		content.setText(option.getTsi_content());
	}

	@Override
	public void setEnabled(boolean enabled) {
		leftIcon.setEnabled(enabled);
		if (enabled) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggle first so the listener receives the state after the click.
					leftIcon.toggle();
					listener.onCheckStateChange(leftIcon.isChecked());
				}
			});
		}
	}

	public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
		this.listener = listener;
	}

	public enum OptionType {
		SINGLE, MULTI, TRUE_OR_FALSE
	}

	public interface OnCheckStateChangeListener {
		public void onCheckStateChange(boolean isCheck);
	}
}
