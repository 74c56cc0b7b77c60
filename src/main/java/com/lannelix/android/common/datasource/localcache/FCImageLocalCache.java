/*
 * Keeps downloaded images as PNG files in the logged-in user's image sub directory, naming each
 * file by passing its URL through OfflineUtils.offlineName, so saving, lookup, loading and removal
 * resolve the same path for the same URL. Loading goes through ImageUtils with a requested width.
 * clearImageCache trims the directory once the total size of its files passes MAX_SIZE by deleting
 * the least recently modified files first. MAX_SIZE is fixed when the class loads, from whether
 * the device reports an SD card.
 */
package com.lannelix.android.common.datasource.localcache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.fashuobao.util.FileUtils;
import com.lannelix.fashuobao.util.OfflineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class FCImageLocalCache extends FCLocalCache {
    /**
     * Set once in the static block: 100 MiB (104,857,600 bytes) with an SD card and 20 MiB
     * (20,971,520 bytes) without.
     */
    public static long MAX_SIZE;
    public static final String SUB_DIR = "image";
    private static Comparator<File> lastModifiedComparator;
    static {
        if (DeviceConfig.getInstance().hasSdCard()) {
            MAX_SIZE = 100 * 1024 * 1024;
        } else {
            MAX_SIZE = 20 * 1024 * 1024;
        }
        // Sorts files oldest first and never returns 0, so a TreeSet keeps two files with equal
        // timestamps instead of dropping one of them as a duplicate.
        lastModifiedComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareByLastModified(lhs, rhs);
            }

            int compareByLastModified(File lhs, File rhs) {
                return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
            }
        };
    }

    private File writeBitmapFile(File dir, String url, Bitmap bitmap) throws IOException {
        File file = new File(dir, toOfflineFileName(url));
        // Clears any earlier image stored for the same URL before the file is created again.
        file.delete();
        FileUtils.createNewFile(file);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private String toOfflineFileName(String url) {
        return OfflineUtils.offlineName(url);
    }

    public void clearImageCache() {
        File dir = getSubDir();
        File[] files = dir.listFiles();
        // the cache directory may not exist yet
        if (files == null) {
            return;
        }
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        if (totalSize > MAX_SIZE) {
            FCLog.d(this, "image cache size = " + totalSize);
            TreeSet<File> list = new TreeSet<File>(lastModifiedComparator);
            for (File file : files) {
                list.add(file);
            }

            // Deletes files from the oldest onward until the total fits. With a 20 MiB limit and
            // three 8 MiB files (24 MiB), only the oldest file is deleted, which leaves 16 MiB.
            while (list.size() > 0 && totalSize > MAX_SIZE) {
                Iterator<File> iterator = list.iterator();
                if (iterator.hasNext()) {
                    File file = iterator.next();
                    totalSize -= file.length();
                    iterator.remove();
                    file.delete();
                    FCLog.d(this, "delete image : " + file);
                }
            }
        }

    }

    public Bitmap getImage(String url, int reqWidth) {
        return ImageUtils.getBitmapFromUri(Uri.fromFile(urlToFile(url)), reqWidth);
    }

	public Bitmap getImage(File imageFile, int reqWidth) {
		return ImageUtils.getBitmapFromUri(Uri.fromFile(imageFile), reqWidth);
	}

    public void removeImage(String url) {
        // Because isUserRelated returns true, getUserFile resolves to the same directory as
        // getSubDir here.
        File file = getUserFile(toOfflineFileName(url));
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    protected boolean isUserRelated() {
        return true;
    }

    @Override
    protected String subDirName() {
        return SUB_DIR;
    }

    public boolean isImageExist(String url) {
        return isUserFileExist(toOfflineFileName(url));
    }

    public File saveImage(String url, Bitmap image) throws IOException {
        return writeBitmapFile(getSubDir(), url, image);
    }

    /**
     * Only builds the path, so the file may not exist yet.
     */
    public File urlToFile(String url) {
        return new File(getSubDir(), toOfflineFileName(url));
    }
}
