/*
 * Title-bar button built from an inflated layout with one text view, which shows an optional
 * string title beside a left icon. initAttrs reads the title, icon and minimum sizes from XML
 * attributes. applyContent, run from init after injection, pushes the title and icon into the text
 * view.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;

public class TitleBarButton extends FCRelativeLayout {
	@ViewId(R.id.tv_title_bar_button)
	private TextView	titleText;
	private int			titleResId;
	/**
	 * Icon used when the tbb_src attribute is absent; initAttrs passes it back as the fallback.
	 */
	private int			iconResId	= R.drawable.selector_ic_history_report;

	private float		minWidth	= UIUtils.dip2pix(90);
	private float		minHeight	= UIUtils.dip2pix(48);

	public TitleBarButton(Context context) {
		super(context);
	}

	public TitleBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {
		super.init(context, inflater, attrs);
		inflater.inflate(R.layout.view_title_bar_button, this, true);
		Injector.inject(this, this);
		applyContent();
	}

	private void applyContent() {
		// When the title attribute is missing, titleResId is 0 and the button shows no title.
		if (titleResId != 0) {
			titleText.setText(getResources().getString(titleResId));
		}
		// Sets the icon as the left compound drawable at its intrinsic size.
		titleText
				.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		setTvTitleBarButton(titleText) ;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	@Override
	protected void initAttrs(AttributeSet attrs) {
		super.initAttrs(attrs);
		// Each lookup falls back to the field's current value, so a missing attribute keeps that
		// default; only the title falls back to 0.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.TitleBarButton, 0, 0);
		titleResId = a.getResourceId(R.styleable.TitleBarButton_tbb_title, 0);
		iconResId = a
				.getResourceId(R.styleable.TitleBarButton_tbb_src, iconResId);
		minWidth = a.getDimension(R.styleable.TitleBarButton_tbb_min_width, minWidth);
		minHeight = a.getDimension(R.styleable.TitleBarButton_tbb_min_height,
				minHeight);
		// The TypedArray must be recycled once read; by this point every value has been copied
		// into a field.
		a.recycle();
	}

	public TextView getTvTitleBarButton() {
		return titleText;
	}

	public void setTvTitleBarButton(TextView tvTitleBarButton) {
		this.titleText = tvTitleBarButton;
	}

}
