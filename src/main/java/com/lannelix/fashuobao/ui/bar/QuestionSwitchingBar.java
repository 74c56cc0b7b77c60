/*
 * Two-tab switch between a wrong-question list and a collected list; setupTabs labels the tabs.
 * wrongSelected records the active tab and starts true. A click on the inactive tab calls toggle
 * and then reports the new value to the delegate. A click on the active tab does nothing, so the
 * delegate hears only real changes.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public class QuestionSwitchingBar extends FCLinearLayout {
	@ViewId(R.id.ctv_left)
	private CheckedTextView				wrongTab;
	@ViewId(R.id.ctv_right)
	private CheckedTextView				collectedTab;
	private QuestionSwitcherDelegate	delegate;
	private boolean						wrongSelected	= true;

	/**
	 * Padding in pixels, applied on all four sides in init and computed once when the class loads.
	 */
	public static final int				PADING			= UIUtils.dip2pix(5);

	public QuestionSwitchingBar(Context context) {
		super(context);
	}

	public QuestionSwitchingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionSwitchingBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_question_switching_bar, this, true);
		Injector.inject(this, this);
		setPadding(PADING, PADING, PADING, PADING);
		setGravity(Gravity.CENTER);
		setupTabs();
	}

	private void setupTabs() {
		wrongTab.setText("错题");
		collectedTab.setText("收藏题");
		wrongTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!wrongSelected) {
					toggle(wrongSelected);
					delegate.onSwitcherStateChanged(wrongSelected);
				}
			}
		});
		collectedTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wrongSelected) {
					toggle(wrongSelected);
					delegate.onSwitcherStateChanged(wrongSelected);
				}
			}
		});
	}

	public void setDelegate(QuestionSwitcherDelegate delegate) {
		this.delegate = delegate;
	}

	public static abstract class QuestionSwitcherDelegate {
		public abstract void onSwitcherStateChanged(boolean wrongSelected);

		public void delegate(QuestionSwitchingBar bar) {
			bar.setDelegate(this);
		}
	}

	/**
	 * The argument is the state being left. For example, toggle(true) checks the collected tab,
	 * unchecks the wrong tab and stores false. If it is called with a value other than the current
	 * field, it still stores the inverse of that argument.
	 */
	public void toggle(boolean wrongSelected) {
		collectedTab.setChecked(wrongSelected);
		wrongTab.setChecked(!wrongSelected);
		this.wrongSelected = !wrongSelected;
	}
}
