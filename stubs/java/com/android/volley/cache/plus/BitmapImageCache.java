// Stands in for the Volley fork's BitmapImageCache: the process-wide in-memory LRU of decoded images.
package com.android.volley.cache.plus;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.android.volley.cache.DiskLruBasedCache;

public class BitmapImageCache {
    private static BitmapImageCache instance;
    private final LruCache<String, BitmapDrawable> memory;

    private BitmapImageCache(int sizeKb) {
        memory = new LruCache<String, BitmapDrawable>(Math.max(1, sizeKb)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /** One cache per process, sized by the params of the first call; fragmentManager is not used. */
    public static synchronized BitmapImageCache getInstance(FragmentManager fragmentManager,
            DiskLruBasedCache.ImageCacheParams params) {
        if (instance == null) {
            instance = new BitmapImageCache(params.memCacheSize);
        }
        return instance;
    }

    public BitmapDrawable getBitmap(String key) {
        return memory.get(key);
    }

    public void putBitmap(String key, BitmapDrawable bitmap) {
        if (bitmap.getBitmap() != null) {
            memory.put(key, bitmap);
        }
    }

    public void clear() {
        memory.evictAll();
    }
}
