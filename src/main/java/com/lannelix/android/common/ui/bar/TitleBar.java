/*
 * Title bar built on view_title_bar: its left and right slots are CheckedTextView buttons and its
 * center slot is a TextView. Attributes supply the button backgrounds, the title text and its
 * size, and a button with no background attribute is hidden. Clicks on either button go to a
 * TitleBarDelegate. The delegate can be attached at any time, because the listeners read the field
 * on each click.
 */
package com.lannelix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lannelix.fashuobao.R;

public class TitleBar extends NavigationBar {
	/**
	 * Callback pair for the two buttons. delegate(titleBar) registers this object on the bar,
	 * replacing any earlier delegate.
	 */
	public static abstract class TitleBarDelegate {
		public void delegate(TitleBar titleBar) {
			titleBar.setDelegate(this);
		}

		public abstract void onLeftClick(CheckedTextView leftButton);

		public abstract void onRightClick(CheckedTextView rightButton);
	}

	protected Context context;
	private TitleBarDelegate delegate;

	private int leftDrawableId;
	private int rightDrawableId;
	private String title;
	private float titleSize;

	public TitleBar(Context context) {
		super(context);
		this.context = context;
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void afterInflate() {
		super.afterInflate();
		if (leftDrawableId != 0) {
			getThemePlugin().applyBackgroundDrawable(leftView(), leftDrawableId);
		}
		if (rightDrawableId != 0) {
			getThemePlugin().applyBackgroundDrawable(rightView(), rightDrawableId);
		}
		if (!TextUtils.isEmpty(title)) {
			titleView().setText(title);
			// setTextSize(float) treats titleSize as scaled pixels, and the size is applied only
			// together with a non-empty title.
			titleView().setTextSize(titleSize);
		}
		// The listeners are added here, so they exist only for bars inflated from XML, where
		// afterInflate runs.
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no delegate set, the click does nothing.
				if (delegate != null) {
					delegate.onLeftClick(leftView());
				}
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (delegate != null) {
					delegate.onRightClick(rightView());
				}
			}
		});
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(leftView, leftDrawableId);
		getThemePlugin().applyBackgroundDrawable(rightView, rightDrawableId);
	}

	@Override
	protected void initAttrs(AttributeSet attrs) {
		super.initAttrs(attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, 0);
		// styleable indices: 0 left drawable, 1 right drawable, 2 title, 3 title size
		leftDrawableId = a.getResourceId(R.styleable.TitleBar_tb_leftDrawable, 0);
		rightDrawableId = a.getResourceId(R.styleable.TitleBar_tb_rightDrawable, 0);
		title = a.getString(R.styleable.TitleBar_tb_title);
		// Defaults to 20 when the attribute is absent.
		titleSize = a.getFloat(R.styleable.TitleBar_tb_titleSize, 20f);
		a.recycle();
		// Runs after the superclass has read nb_leftVisible, so a missing drawable hides the
		// button even when that attribute says visible.
		if (leftDrawableId == 0) {
			leftVisible = false;
		}
		if (rightDrawableId == 0) {
			rightVisible = false;
		}
	}

	@Override
	public CheckedTextView leftView() {
		// The layout's left and right slot views must be CheckedTextView, or this cast throws.
		return (CheckedTextView) leftView;
	}

	/**
	 * Changes only the right button: enable controls whether it reacts to clicks, and checked sets
	 * its checked state.
	 */
	public void renderRight(boolean enable, boolean checked) {
		rightView().setEnabled(enable);
		rightView().setChecked(checked);
	}

	@Override
	public CheckedTextView rightView() {
		return (CheckedTextView) rightView;
	}

	public void setDelegate(TitleBarDelegate delegate) {
		this.delegate = delegate;
	}

	public void setTitle(int resId) {
		((TextView) titleView).setText(resId);
	}

	public void setTitle(CharSequence title) {
		titleView().setText(title);
	}

	@Override
	public TextView titleView() {
		return (TextView) titleView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_title_bar;
	}

	/**
	 * Supplies the id that NavigationBar.initAttrs falls back to when nb_leftId is not set; the
	 * two getters below do the same for the right and title slots.
	 */
	@Override
	protected int getLeftId() {
		return R.id.checked_left;
	}

	@Override
	protected int getRightId() {
		return R.id.checked_right;
	}

	@Override
	protected int getTitleId() {
		return R.id.text_title;
	}
}
