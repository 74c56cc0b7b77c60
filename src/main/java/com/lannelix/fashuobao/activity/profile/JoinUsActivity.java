/*
 * Shows a back title bar with the join-us title and adds a JoinUsView inside the content frame of
 * the shared layout.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.ui.JoinUsView;
import com.lannelix.fashuobao.ui.bar.BackBar;

public class JoinUsActivity extends BaseActivity{
	@ViewId(R.id.content_frame)
	private FrameLayout contentFrame;
	@ViewId(R.id.titleBar)
	private BackBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle(R.string.join_us);
		// The view is built in code and added to the frame, so the layout holds only the
		// container.
		contentFrame.addView(new JoinUsView(getActivity()));
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.content_frame;
	}
}
