/*
 * Caches bitmaps in memory and in a local store, with subclasses supplying the server and offline
 * fetches. Lookups try memory first, then the offline source or the local cache; remote fetches
 * fill both memory and the local cache. The decode, fetch, put, remove and save paths hold a
 * per-key lock from acquireLock until releaseLock, so work on one key runs one call at a time
 * while different keys proceed in parallel. asyncGetBitmap runs the remote fetch on a 10-thread
 * pool and reports back through FCRuntime.
 */
package com.lannelix.android.common.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.fashuobao.util.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FCBitmapCache {
	protected ExecutorService threadPool = Executors.newFixedThreadPool(10);

	public static interface LoadImageCallback {
		public void onImageLoadSuccess(Bitmap bitmap);

		public void onImageLoadFail();
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		// E.g. a 1000x2000 image with reqWidth 250 and reqHeight 500 gives halves 500 and 1000; at
		// 1 both exceed the request, so the size doubles to 2, then 1000/2 = 500 is not above 500
		// and the result is 2.
		return inSampleSize;
	}

	/**
	 * Resolved during construction, so FCDataSource must already be usable by then.
	 */
	private FCImageLocalCache localCache = FCDataSource.getInstance().imageLocalCache();

	/**
	 * This must stay declared above memCache: field initializers run in order, and an earlier read
	 * would pass 0, which LruCache rejects.
	 */
	private int maxMemCacheSize = 0x400000; // default to 4M

	private Set<String> loadingUrls = new HashSet<String>();
	/**
	 * Waits until no other thread holds the key, then claims it. An interrupt is logged and the
	 * wait resumes, so this returns only once the key is claimed. Each call needs a matching
	 * releaseLock, or later callers for that key keep waiting.
	 */
	private void acquireLock(String url) {
		synchronized(loadingUrls) {
			while (loadingUrls.contains(url)) {
				try {
					loadingUrls.wait();
				} catch (InterruptedException e) {
					FCLog.e(this, e);
				}
			}
			loadingUrls.add(url);
		}
	}
	
	private void releaseLock(String url) {
		synchronized(loadingUrls) {
			loadingUrls.remove(url);
			// notifyAll wakes waiters for every key, and each rechecks whether its own key is now
			// free.
			loadingUrls.notifyAll();
		}
	}

	/**
	 * Sizes are in bytes, so the summed rowBytes times height of the cached bitmaps stays within
	 * maxMemCacheSize.
	 */
	private LazyLruCache<String, Bitmap> memCache = new LazyLruCache<String, Bitmap>(maxMemCacheSize) {
		@Override
		protected Bitmap create(String key) {
			return loadBitmap(key);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return computeSize(key, bitmap);
		}

		protected int computeSize(String key, Bitmap bitmap) {
			if (key != null) {
				// E.g. a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			} else {
				return 0;
			}
		}

		protected Bitmap loadBitmap(String key) {
			// Null means a miss creates nothing, so get falls back to the weakly held evicted
			// values or returns null.
			return null;
		}
	};

	/**
	 * Fetches on the pool, then delivers the result through FCRuntime.postRunnable; a null bitmap
	 * or a failed fetch reports onImageLoadFail.
	 */
	public void asyncGetBitmap(final String url, final LoadImageCallback callback) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					FCLog.d(this, "async getting image:" + url);
					// Goes straight to the server, with no cache check first.
					final Bitmap bitmapFromRemoteUrl = getBitmapFromRemoteUrl(url);
					FCRuntime.getInstance().postRunnable(new Runnable() {
						@Override
						public void run() {
							if (bitmapFromRemoteUrl != null) {
								callback.onImageLoadSuccess(bitmapFromRemoteUrl);
							} else {
								callback.onImageLoadFail();
							}
						}
					});
				} catch (Throwable e) {
					FCLog.e(this, e);
					FCRuntime.getInstance().postRunnable(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoadFail();
						}
					});
					return; // fail
				}
			}
		});
	}

	public void clear() {
		memCache.clear();
	}

	public Bitmap getBitmapFromCache(String key) {
		if (StringUtils.isBlank(key)) {
			return null;
		}
		return memCache.get(key);
	}

	public Bitmap getBitmapFormDrawableId(int drawableId) {
		String key = ImageUtils.drawableUrl(drawableId);
		Bitmap bitmap = memCache.get(key);
		// A recycled bitmap counts as a miss, since remove recycles entries that LazyLruCache may
		// still hold weakly.
		if (bitmap == null || bitmap.isRecycled()) {
			acquireLock(key);
			bitmap = BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), drawableId);
			if(bitmap != null) {
				memCache.put(key, bitmap);
			}
			releaseLock(key);
		}

		return bitmap;
	}

	public Bitmap getBitmapFormBase64(int requestId, String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// The key depends only on requestId, so a later call with the same requestId gets the
		// cached bitmap whatever base64 holds. The bytes are decoded before the lookup in every
		// case.
		String key = ImageUtils.base64Url(requestId);
		Bitmap bitmap = memCache.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			acquireLock(key);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if(bitmap != null) {
				memCache.put(key, bitmap);
			}
			releaseLock(key);
		}
		return bitmap;
	}

	/**
	 * 可能产生ANR
	 */
	public Bitmap getBitmapFormDrawableId(int drawableId, int height) {
		// The height is part of the key, so each scaled size is cached on its own.
		String key = ImageUtils.drawableUrl(drawableId) + "#" + height;
		Bitmap bitmap = memCache.get(key);
		if (bitmap == null || bitmap.isRecycled()) {
			acquireLock(key);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), drawableId, options);
			// The first decode reads bounds only; e.g. outHeight 600 and height 200 give 3, which
			// BitmapFactory rounds down to 2.
			options.inSampleSize = options.outHeight / height;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), drawableId, options);
			if(bitmap != null) {
				memCache.put(key, bitmap);
			}
			releaseLock(key);
		}

		return bitmap;
	}

	/**
	 * 可能产生ANR
	 */
	public Bitmap getBitmapFromRemoteUrl(String url) throws ApiException {
		if (url == null) {
			return null;
		}
		// The key stays locked for the whole fetch, and finally releases it even when
		// getImageFromServer throws.
		acquireLock(url);
		Bitmap bitmap = null;
		try {
			bitmap = getImageFromServer(url);
			if (bitmap != null) {
				memCache.put(url, bitmap);
				try {
					// A failed local save is only logged; the bitmap is still returned and kept in
					// memory.
					localCache.saveImage(url, bitmap);
				} catch (IOException e) {
					FCLog.e(this, e);
				}
			} else {
				FCLog.e(this, "bitmap == null: " + url);
			}
		} finally {
			releaseLock(url);
		}
		return bitmap;
	}

	protected abstract Bitmap getImageFromServer(String imageUrl) throws ApiException;

	protected abstract Bitmap getImageFromOffline(String imageUrl);

	public Bitmap getBitmapFromUri(Uri uri, int reqWidth, int reqHeight, boolean saveToOss) throws IOException {
		String key = ImageUtils.getImageUrlFromLocalUri(uri, reqWidth, reqHeight, saveToOss);
		Bitmap bitmap = getBitmapIfExist(key);
		if (bitmap == null) {
			bitmap = ImageUtils.decodeBitmap(uri, reqWidth, reqHeight, saveToOss);
		}
		
		if (bitmap == null) {
			bitmap = ImageUtils.decodeBitmap(uri, reqWidth, reqHeight, saveToOss);
		}
		
		if (bitmap != null) {
			// Unlike the remote path, an IOException from this save reaches the caller.
			localCache.saveImage(key, bitmap);
		}

		return bitmap;
	}

	public Bitmap getBitmapIfExist(String url) {
		return getBitmapIfExist(url, true);
	}
	
	public Bitmap getBitmapIfExist(String url, boolean fromOffline) {
		return getBitmapIfExist(url, fromOffline, -1);
	}

	public Bitmap getBitmapIfExist(String url, boolean fromOffline, int reqWidth) {
		if (StringUtils.isBlank(url)) {
			return null;
		}
		Bitmap bitmap = memCache.get(url);
		if (bitmap == null || bitmap.isRecycled()) {
			// fromOffline selects the subclass's offline source; otherwise the local cache is read
			// at reqWidth, which the shorter overloads pass as -1.
			if(fromOffline) {
				bitmap = getImageFromOffline(url);
			} else {
				bitmap = localCache.getImage(url, reqWidth);
			}
		}
		// Every hit, even one from memory, is put again, which refreshes its LRU position.
		if (bitmap != null) {
			memCache.put(url, bitmap);
		}
		return bitmap;
	}

	public boolean isLocalImageExist(String imageUrl) {
		return localCache.isImageExist(imageUrl);
	}

	public void put(String key, Bitmap bitmap) {
		acquireLock(key);
		memCache.put(key, bitmap);
		releaseLock(key);
	}

	public void remove(String url) {
		if (StringUtils.isBlank(url)) {
			return;
		}
		acquireLock(url);
		Bitmap bitmap = memCache.get(url);
		if (bitmap != null) {
			// The bitmap is recycled before it leaves memCache, so any weakly held copy that get
			// still returns is seen as recycled.
			if (!bitmap.isRecycled()) bitmap.recycle();
		}
		memCache.remove(url);
		localCache.removeImage(url);
		releaseLock(url);
	}

	public void save(String key, Bitmap bitmap) {
		acquireLock(key);
		try {
			if (bitmap != null) {
				// Writes only to the local cache and leaves memCache unchanged; a null bitmap is
				// skipped.
				localCache.saveImage(key, bitmap);
			} 
		} catch (IOException e) {
			FCLog.e(this, e);
		} finally {
			releaseLock(key);
		}
	}
}
