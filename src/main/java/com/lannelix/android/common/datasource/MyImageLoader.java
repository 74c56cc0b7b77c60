package com.lannelix.android.common.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.plus.BitmapImageCache;
import com.android.volley.cache.plus.SimpleImageLoader;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.UniRuntime;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide loader. getInstance builds the instance and the shared bitmapImageCache together on
 * the first call.
 */
public class MyImageLoader extends SimpleImageLoader {
	private static final String THUMBS_CACHE_DIR = "thumbs";
	protected static MyImageLoader instance;
	protected ExecutorService threadPool;
		
	private static BitmapImageCache bitmapImageCache;
	
	private MyImageLoader(Context context,
			DiskLruBasedCache.ImageCacheParams imageCacheParams) {
		super(context, imageCacheParams);
		threadPool = Executors.newFixedThreadPool(5);
	}

	public static MyImageLoader getInstance() {
		if(instance == null){
			DiskLruBasedCache.ImageCacheParams cacheParams = new DiskLruBasedCache.ImageCacheParams(
					UniApplication.getInstance(), THUMBS_CACHE_DIR);
			// The same params, including this fraction, also configure bitmapImageCache.
			cacheParams.setMemCacheSizePercent(0.05f); // Set memory cache to 5% of app memory
			instance = new MyImageLoader(UniApplication.getInstance(), cacheParams);
				
			bitmapImageCache = BitmapImageCache.getInstance(null, cacheParams);
		}
		
		return instance;
	}
	
	/**
	 * A null file shows resId at once. Cache hits set the image synchronously. Misses decode on a
	 * 5-thread pool and set the result through UniRuntime.postRunnable, falling back to resId when
	 * decoding returns null. The view's tag holds the file last asked for, so a decode that a later
	 * request has overtaken is not shown.
	 */
	public void get(final File file, final ImageView imageView, final int resId) {
		imageView.setTag(file);
		if(file == null){
			imageView.setImageResource(resId);
			return;
		}
		
		BitmapDrawable d = bitmapImageCache.getBitmap(getCacheKey(file));
		
		if(d != null){
			imageView.setImageDrawable(d);
		} else {
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final Bitmap bitmap = ImageUtils.getBitmapFromFile(file);
						UniRuntime.getInstance().postRunnable(new Runnable() {
							@Override
							public void run() {
								if (!file.equals(imageView.getTag())) {
									return;
								}
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);
									bitmapImageCache.putBitmap(getCacheKey(file), new BitmapDrawable(bitmap));
								} else {
									imageView.setImageResource(resId);
								}
							}
						});
					} catch(Exception e){
						UniRuntime.getInstance().postRunnable(new Runnable() {
							@Override
							public void run() {
								if (file.equals(imageView.getTag())) {
									imageView.setImageResource(resId);
								}
							}
						});
						e.printStackTrace();
					}
				}
			});
		}

	}
	
	/**
	 * Keyed by absolute path, so a file rewritten in place keeps returning the cached image.
	 */
	private String getCacheKey(File file) {
		return file.getAbsolutePath();
	}
}
