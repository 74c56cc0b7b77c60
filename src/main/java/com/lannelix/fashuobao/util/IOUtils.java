/*
 * Stream helpers: copy pumps bytes in 8 KiB chunks until end of stream, toString builds on it, and
 * closeQuietly is meant for finally blocks.
 */
package com.lannelix.fashuobao.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The commons-io IOUtils members the app uses. Text is read as UTF-8.
 */
public class IOUtils {

    public static String toString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable c) {
        // null is accepted, so callers can close a stream that failed to open.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignored, as the name says
        }
    }
}
