/*
 * Abstract base for home list child rows. It adds background setters for a content layout and
 * three image views on top of the inflation and injection in HomeListHeaderView. Subclasses supply
 * the layout through getLayoutId.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;

public abstract class HomeListChildView extends HomeListHeaderView {
	
	private ImageView rightImgView;
	
	private ImageView leftCircleView;
	
	private ImageView imgContentView;
	
	/**
	 * Package-private, and filled by the injector from R.id.layout_content in the subclass layout.
	 */
	@ViewId(R.id.layout_content)
	LinearLayout contentLayout;
	
	public HomeListChildView(Context context) {
		super(context);
	}
	
	public void setLeftCircleDrawable(int rid){
		leftCircleView.setBackgroundResource(rid);
	}
	public void setRightImgDrawable(int rid){
		rightImgView.setBackgroundResource(rid);
	}
	public void setImgContentDrawable(int rid){
		imgContentView.setBackgroundResource(rid);
	}
	
	public void setLayoutContentDrawable(int rid){
		contentLayout.setBackgroundResource(rid);
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		
	}
	
}
