/*
 * Small file helpers built on java.io.File. copyDirectory walks the tree recursively, creating
 * each target directory first and copying files byte for byte through IOUtils. delete walks the
 * tree depth-first, so each directory is empty before it is removed. Failures to create or delete
 * are not reported, except where copyDirectory throws.
 */
package com.lannelix.fashuobao.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void mkdirIfNeed(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the parent directories and then the file itself.
     */
    public static void createNewFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            mkdirIfNeed(parent);
        }
        // If the file already exists, createNewFile just returns false, and that result is
        // ignored.
        file.createNewFile();
    }

    /**
     * commons-io signature: copies src into dest recursively, taking only what the filter (if any)
     * accepts, and keeps the modification times when preserveFileDate is set.
     */
    public static void copyDirectory(File src, File dest, FileFilter filter, boolean preserveFileDate)
            throws IOException {
        if (!src.isDirectory()) {
            throw new IOException("Source is not a directory: " + src);
        }
        mkdirIfNeed(dest);
        // The filter applies at every level, so rejecting a directory skips its whole subtree; a
        // null filter lists everything.
        File[] files = src.listFiles(filter);
        if (files == null) {
            throw new IOException("Failed to list " + src);
        }
        for (File each : files) {
            File target = new File(dest, each.getName());
            if (each.isDirectory()) {
                copyDirectory(each, target, filter, preserveFileDate);
            } else {
                copyFile(each, target);
            }
            // The time is set after the entry is written, so writing a directory's contents does
            // not overwrite it.
            if (preserveFileDate) {
                target.setLastModified(each.lastModified());
            }
        }
    }

    private static void copyFile(File src, File dest) throws IOException {
        // Opened before the try: if this throws there is nothing to close, and if opening dest
        // fails, finally still closes in.
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Deletes a file or a whole directory tree; never throws.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 0 for a file that does not exist.
     */
    public static long getFileLength(File file) {
        return file.exists() ? file.length() : 0;
    }
}
