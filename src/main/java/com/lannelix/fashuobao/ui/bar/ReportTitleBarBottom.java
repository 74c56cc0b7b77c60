/*
 * Bottom bar of the report screen with a wrong-only filter toggle and a test-again button, both
 * forwarding to a ReportTitleBarBottomDelegate. The filter starts checked. Each click flips it,
 * reports the new value and then relabels the toggle to match.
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
import com.lannelix.android.common.ui.container.FCCheckableRelativeLayout;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class ReportTitleBarBottom extends FCLinearLayout {
	@ViewId(R.id.layout_wrong_only)
	private FCCheckableRelativeLayout	wrongOnlyLayout;
	@ViewId(R.id.layout_test_btn)
	private View						testBtnLayout;
	@ViewId(R.id.ctv_wrong_only)
	private CheckedTextView				wrongOnlyCheckView;

	private ReportTitleBarBottomDelegate	delegate;

	public ReportTitleBarBottom(Context context) {
		super(context);
	}

	public ReportTitleBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportTitleBarBottom(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_report_title_bar_bottom, this);
		// The gravity pushes the inflated children to the right and centers them vertically.
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		Injector.inject(this, this);

		// Starts checked, but the label is not set here, so until the first click it shows
		// whatever text the layout defines.
		wrongOnlyLayout.setChecked(true);
		wrongOnlyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flip comes first so the delegate gets the new state. The label follows it:
				// checked shows "查看全部", unchecked shows "只看错题".
				wrongOnlyLayout.setChecked(!wrongOnlyLayout.isChecked());
				delegate.onWrongOnlyBtnChecked(wrongOnlyLayout.isChecked());
				if (wrongOnlyLayout.isChecked()) {
					wrongOnlyCheckView.setText("查看全部");
				} else {
					wrongOnlyCheckView.setText("只看错题");
				}
			}
		});
		testBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like the filter listener, this calls the delegate directly, so setDelegate must
				// come before any click.
				delegate.onTestAgainBtnClicked();
			}
		});
	}

	public void setDelegate(ReportTitleBarBottomDelegate delegate) {
		this.delegate = delegate;
	}

	public static abstract class ReportTitleBarBottomDelegate {
		public abstract void onWrongOnlyBtnChecked(boolean wrongOnly);

		public abstract void onTestAgainBtnClicked();

		/**
		 * Registers this delegate on the given bar, replacing any earlier one.
		 */
		public void delegate(ReportTitleBarBottom bar) {
			bar.setDelegate(this);
		}
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(this,
				R.drawable.shape_title_bar_bg_bottom);
	}

}
