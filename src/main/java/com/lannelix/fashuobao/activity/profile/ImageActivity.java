/*
 * Shows one image full screen in a GestureImageView and closes on a tap. The "imgSrc" extra is
 * loaded directly when it contains an http or https scheme; otherwise it is resolved through
 * OfflineUtils.offlineResourceFile with a loading placeholder.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.datasource.MyImageLoader;
import com.lannelix.android.common.ui.gestureimageview.GestureImageView;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.util.OfflineUtils;

public class ImageActivity extends BaseActivity {

	@ViewId(R.id.image)
	private GestureImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageActivity.this.finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		String imgSrc = bundle.getString("imgSrc");
		// Uses contains, not a prefix check, so any string with either scheme anywhere in it is
		// loaded as remote.
		if(imgSrc.contains("http://") || imgSrc.contains("https://")){
			MyImageLoader.getInstance().get(imgSrc, imageView);
		}else{
			MyImageLoader.getInstance().get(OfflineUtils.offlineResourceFile(imgSrc), imageView, R.drawable.iamge_loading);
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image;
	}

}
