/*
 * Abstract base for home list rows. init inflates the layout named by getLayoutId into this view
 * and then runs the annotation injector, so the @ViewId fields are bound from that layout before
 * any setter uses them. It also exposes the shared background image view.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

public abstract class HomeListHeaderView extends FCRelativeLayout {
	
	@ViewId(R.id.bg_img)
	ImageView bgImageView;
	
	public HomeListHeaderView(Context context) {
		super(context);
	}
	
	public ImageView imageBg() {
		return bgImageView;
	}
	
	public void setBgImage(int rid) {
		bgImageView.setBackgroundResource(rid);
	}
	public void setBgImage(Drawable drawable) {
		bgImageView.setBackgroundDrawable(drawable);
	}
	
	@Override
	protected void init(Context context, LayoutInflater layoutInflater,
			AttributeSet attrs) {
		super.init(context, layoutInflater, attrs);
		// attachToRoot true makes the layout's root a child of this view. Injection runs after it
		// so the lookups find the inflated children.
		layoutInflater.inflate(getLayoutId(), this, true);
		Injector.inject(this, this);
	}
	
	protected abstract int getLayoutId();
	
}
