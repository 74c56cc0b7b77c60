/*
 * Maps download URLs to local names and files; turning a name into a File is left to
 * OfflineLocalCache.
 */
package com.lannelix.fashuobao.util;

import com.lannelix.fashuobao.offline.OfflineLocalCache;

import java.io.File;

/**
 * Local names for downloaded files. A URL maps to the MD5 of the whole URL plus the extension of
 * its last path segment ("dat" when it has none), so different URLs never share a file and the
 * unzip step (which cuts the name at its last '.') always finds an extension.
 */
public class OfflineUtils {

    public static String offlineName(String url) {
        return offlineFileName(url) + "." + extension(url);
    }

    /**
     * offlineName without its extension: the directory a downloaded zip is unpacked into.
     */
    public static String offlineFileName(String url) {
        return MD5Utils.md5AndHex(url);
    }

    public static File offlineResourceFile(String name) {
        return OfflineLocalCache.getInstance().offlineResourceFile(name);
    }

    private static String extension(String url) {
        String path = url;
        // The query and fragment are cut before the last path segment is taken, so a URL ending in
        // /b.ZIP?v=1#top gives "ZIP".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String segment = path.substring(path.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        String ext = dot >= 0 ? segment.substring(dot + 1) : "";
        // Only 1 to 8 letters or digits pass. "tar.gz" gives "gz", while a name with no dot, or a
        // path ending in a slash, gives "dat".
        return ext.matches("[A-Za-z0-9]{1,8}") ? ext : "dat";
    }
}
