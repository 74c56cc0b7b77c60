/*
 * Gives FCBitmapCache its two ways to load a bitmap. One downloads over the image URL; the other
 * reads a file that OfflineLocalCache resolves from the same URL. Which loader runs is left to
 * FCBitmapCache. One shared instance is created lazily.
 */
package com.lannelix.fashuobao.datasource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannelix.android.common.datasource.FCBitmapCache;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The app's bitmap cache: offline images come from the resource directory of downloaded
 * subjects, others from their URL.
 */
public class BitmapCache extends FCBitmapCache {
    private static BitmapCache instance;

    private BitmapCache() {
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    protected Bitmap getImageFromServer(String imageUrl) throws ApiException {
        InputStream in = null;
        try {
            in = new URL(imageUrl).openStream();
            // BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
            // an image, so this method can return null too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Connection and read errors become ApiException with the cause kept.
            // MalformedURLException is an IOException, so a bad URL also lands here.
            throw new ApiException("Fail to load image " + imageUrl, e);
        } finally {
            // Runs on both paths. in is still null when opening the URL or stream failed.
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * null when the resource is missing or is not an image.
     */
    @Override
    protected Bitmap getImageFromOffline(String imageUrl) {
        return ImageUtils.getBitmapFromFile(OfflineLocalCache.getInstance().offlineResourceFile(imageUrl));
    }
}
