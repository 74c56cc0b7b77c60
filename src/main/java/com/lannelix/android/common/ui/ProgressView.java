/*
 * A small progress box inflated from view_progress, holding an image and an optional message line,
 * with a minimum size of 120 by 80 dip. setTitle(String) hides the message line when the text is
 * empty and shows it otherwise. The image is handed out through imgProgress. It reports theming as
 * disabled through isThemeEnable, yet applyTheme still colors the message text.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.util.StringUtils;

public class ProgressView extends FCRelativeLayout {
	/**
	 * Converted once, when the class loads, so both sizes use the display density in effect at
	 * that time.
	 */
	private static final int HEIGHT = UIUtils.dip2pix(80);
	private static final int WIDTH = UIUtils.dip2pix(120);

	ImageView progressImage;
	private TextView messageView;

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyTextColor(messageView, R.color.text_content);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater,
			AttributeSet attrs) {

		super.init(context, inflater, attrs);

		// Inflates with this view as root, which attaches the layout's contents to it; the two
		// lookups that follow depend on that.
		inflater.inflate(R.layout.view_progress, this);
		messageView = findViewById(R.id.tv_dialog_msg);
		progressImage = findViewById(R.id.img_progress);
		setBackgroundResource(R.drawable.shape_progress_view_bg);
		setMinimumWidth(WIDTH);
		setMinimumHeight(HEIGHT);
	}

	/**
	 * Unlike setTitle(String), this leaves visibility alone, so a message hidden by an earlier
	 * empty title stays hidden.
	 */
	public void setTitle(int resId) {
		messageView.setText(resId);
	}

	public void setTitle(String text) {
		if (!StringUtils.isEmpty(text)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(text);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	public ImageView imgProgress() {
		return progressImage;
	}

	@Override
	public boolean isThemeEnable() {
		return false;
	}

}
