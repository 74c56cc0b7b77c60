/*
 * Copies a directory's contents into the offline resource directory; an IOException is logged and
 * swallowed, so callers such as FileProcessor do not see that failure.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.offline.OfflineLocalCache;
import com.lannelix.fashuobao.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImageProcessor {
    public static void process(File file) {
        try {
            FileUtils.copyDirectory(file,
                    OfflineLocalCache.getInstance().offlineResourceFileDir(), null, false);
        } catch (IOException e) {
            FCLog.e(ImageProcessor.class.getSimpleName(), e);
        }
    }
}
