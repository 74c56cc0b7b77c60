/*
 * Builds a centered, vertical placeholder from the view_empty layout, with an image, a tip line
 * and a content line that callers fill through renderTip. Its background is the bg_window
 * drawable, applied through the theme plugin.
 */
package com.lannelix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public class EmptyView extends FCLinearLayout
{

	@ViewId(R.id.image_empty)
	private ImageView emptyImage;
	@ViewId(R.id.text_empty_tip)
	private TextView emptyTip;
	@ViewId(R.id.text_content)
	private TextView contentText;

	public EmptyView(Context context)
	{
		super(context);
	}

	public EmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
	{
		inflater.inflate(R.layout.view_empty, this, true);
		// Asks to fill the parent in both directions, so the centered contents sit in the middle
		// of whatever area the parent gives it.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		// Comes after inflation, so the ids named by the @ViewId fields are already among this
		// view's children.
		Injector.inject(this, this);
	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(this, R.drawable.bg_window);
	}

	public void renderTip(CharSequence tip, CharSequence content, int resId)
	{
		// A resId of 0 keeps the image already shown, and a null content keeps the previous
		// content text. The tip is replaced on every call.
		if (resId != 0)
		{
			emptyImage.setImageResource(resId);
		}
		emptyTip.setText(tip);
		if(content != null){
			contentText.setText(content);
		}
	}

}
