// Stands in for the Volley fork's DiskLruBasedCache: a size-capped file cache of responses, least recently used dropped first.
package com.android.volley.cache;

import android.content.Context;

import com.android.volley.Cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class DiskLruBasedCache implements Cache {
    public static class ImageCacheParams {
        /** Memory cache size in kilobytes. */
        public int memCacheSize = 5 * 1024;
        public final File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /** Sets the memory cache to this fraction of the VM's maximum heap. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private static final long MAX_BYTES = 10 * 1024 * 1024;
    private final File dir;

    public DiskLruBasedCache(ImageCacheParams params) {
        dir = params.diskCacheDir;
    }

    @Override
    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                Entry entry = new Entry();
                entry.data = new byte[in.readInt()];
                in.readFully(entry.data);
                file.setLastModified(System.currentTimeMillis());
                return entry;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        dir.mkdirs();
        File file = fileFor(key);
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(entry.data.length);
                out.write(entry.data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > MAX_BYTES; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }
}
