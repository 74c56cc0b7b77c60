/*
 * BackBar whose right view is looked up again in init, after super.init, with getRightId and cast
 * to CheckedTextView. It gets 10dp of right padding and is what rightView() returns. The
 * checked_right view in the layout must therefore be a CheckedTextView.
 */
package com.lannelix.fashuobao.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import com.lannelix.android.common.util.UIUtils;

public class InviteBar extends BackBar {

	CheckedTextView rightText;

	public InviteBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InviteBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InviteBar(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
	    super.init(context, inflater, attrs);
	    rightText=(CheckedTextView) findViewById(getRightId());
	    rightText.setPadding(0, 0, UIUtils.dip2pix(10), 0);
	}
	@Override
	public CheckedTextView rightView(){
		return rightText;

	}
}
