// Stands in for the Volley fork's SimpleImageLoader: fetches images on worker threads, caches them in memory and on disk, sets them on ImageViews.
package com.android.volley.cache.plus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

import java.util.Map;
import java.util.WeakHashMap;

public class SimpleImageLoader {
    public interface ImageListener extends Response.ErrorListener {
        /** bitmap is null for the immediate call made while the image is being fetched. */
        void onResponse(Bitmap bitmap, boolean isImmediate);
    }

    private final Resources resources;
    private final DiskLruBasedCache diskCache;
    private final BitmapImageCache memoryCache;
    private final RequestQueue queue;
    /** The url each view waits for (main thread only), so a recycled view takes only its latest image. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

    public SimpleImageLoader(Context context, DiskLruBasedCache.ImageCacheParams params) {
        resources = context.getResources();
        diskCache = new DiskLruBasedCache(params);
        memoryCache = BitmapImageCache.getInstance(null, params);
        queue = new RequestQueue(diskCache);
    }

    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public void get(String url, ImageView view) {
        bind(url, view, 0, 0, 0);
    }

    /** placeholderResId shows while loading and when loading fails. */
    public void get(String url, ImageView view, int placeholderResId) {
        bind(url, view, placeholderResId, 0, 0);
    }

    /** The image is decoded at a power-of-two scale that stays at least maxWidth x maxHeight. */
    public void get(String url, ImageView view, int maxWidth, int maxHeight) {
        bind(url, view, 0, maxWidth, maxHeight);
    }

    public void get(String url, ImageListener listener) {
        load(url, listener, 0, 0);
    }

    public void clearCache() {
        memoryCache.clear();
        diskCache.clear();
    }

    private void bind(final String url, final ImageView view, final int placeholderResId, int maxWidth,
            int maxHeight) {
        final String key = cacheKey(url, maxWidth, maxHeight);
        wanted.put(view, key);
        final ImageListener target = getImageListener(view, placeholderResId, placeholderResId);
        load(url, new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (key.equals(wanted.get(view))) {
                    target.onResponse(bitmap, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (key.equals(wanted.get(view))) {
                    target.onErrorResponse(error);
                }
            }
        }, maxWidth, maxHeight);
    }

    private void load(String url, final ImageListener listener, int maxWidth, int maxHeight) {
        // No main-thread check here; Volley's ImageLoader throws IllegalStateException when get is
        // called off the main thread.
        final String key = cacheKey(url, maxWidth, maxHeight);
        BitmapDrawable cached = memoryCache.getBitmap(key);
        if (cached != null) {
            listener.onResponse(cached.getBitmap(), true);
            return;
        }
        listener.onResponse(null, true);
        // Each call sends its own request, whereas Volley's ImageLoader joins calls for a key
        // already in flight into one fetch.
        queue.add(new ImageRequest(url, maxWidth, maxHeight, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                memoryCache.putBitmap(key, new BitmapDrawable(resources, bitmap));
                listener.onResponse(bitmap, false);
            }
        }, listener));
    }

    private static String cacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    private static class ImageRequest extends Request<Bitmap> {
        private final int maxWidth;
        private final int maxHeight;
        private final Response.Listener<Bitmap> listener;

        ImageRequest(String url, int maxWidth, int maxHeight, Response.Listener<Bitmap> listener,
                Response.ErrorListener errorListener) {
            // The plain default retry policy applies; Volley's ImageRequest sets a 1000 ms
            // timeout, two retries and a backoff of 2.
            super(Method.GET, url, errorListener);
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.listener = listener;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            int sample = 1;
            while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (sample * 2) >= maxWidth
                    && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            // The sampled bitmap is returned as it is and can be larger than maxWidth by
            // maxHeight, whereas Volley's ImageRequest scales it down to fit.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
            if (bitmap == null) {
                return Response.error(new ParseError(new IllegalArgumentException("not an image: " + getUrl())));
            }
            // Images do not change under their url: the disk copy never expires.
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            return Response.success(bitmap, entry);
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            listener.onResponse(response);
        }
    }
}
