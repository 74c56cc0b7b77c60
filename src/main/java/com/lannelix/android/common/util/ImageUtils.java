/*
 * Builds string cache keys for images that have no URL, and decodes bitmaps from file or content
 * URIs. Decoding is two-pass: a bounds-only read picks a power-of-two sample size through
 * FCBitmapCache, then a second stream decodes.
 */
package com.lannelix.android.common.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.datasource.FCBitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding and the cache keys of images that have no URL.
 */
public class ImageUtils {

    public static String drawableUrl(int drawableResId) {
        // Cache key built from the resource id.
        return "drawable://" + drawableResId;
    }

    public static String base64Url(int requestId) {
        return "base64://" + requestId;
    }

    public static String getImageUrlFromLocalUri(Uri uri, int reqWidth, int reqHeight, boolean saveToOss) {
        return uri + "#" + reqWidth + "x" + reqHeight;
    }

    private static InputStream open(Uri uri) throws IOException {
        // file: URIs are read from their path. Any other scheme goes through the application's
        // ContentResolver, so callers need no context.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return FCApplication.getInstance().getContentResolver().openInputStream(uri);
    }

    /**
     * Decoded with the largest power-of-two sampling that keeps it at least reqWidth by
     * reqHeight (a non-positive size does not limit the sampling on that side).
     */
    public static Bitmap decodeBitmap(Uri uri, int reqWidth, int reqHeight, boolean saveToOss) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reqWidth > 0 || reqHeight > 0) {
            // The first pass only fills in the dimensions. The stream is closed and opened again
            // because that pass has consumed it.
            options.inJustDecodeBounds = true;
            InputStream bounds = open(uri);
            try {
                BitmapFactory.decodeStream(bounds, null, options);
            } finally {
                bounds.close();
            }
            // The -1 height used by getBitmapFromUri becomes 0 here.
            options.inSampleSize = FCBitmapCache.calculateInSampleSize(options, Math.max(reqWidth, 0), Math.max(reqHeight, 0));
            options.inJustDecodeBounds = false;
        }
        InputStream in = open(uri);
        try {
            // Undecodable data returns null from BitmapFactory rather than throwing.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Null when the image is missing or cannot be decoded; reqWidth -1 means full size.
     */
    public static Bitmap getBitmapFromUri(Uri uri, int reqWidth) {
        try {
            // Only the width limits the sampling. The open and close IOExceptions become null.
            return decodeBitmap(uri, reqWidth, -1, false);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromFile(File f) {
        return getBitmapFromUri(Uri.fromFile(f), -1);
    }
}
