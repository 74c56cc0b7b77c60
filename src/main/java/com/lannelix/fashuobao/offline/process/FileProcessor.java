/*
 * Unzips an archive beside itself into a folder named by its path minus the last extension, e.g.
 * /x/a.zip into /x/a, then copies that folder's images subfolder into offline resources.
 */
package com.lannelix.fashuobao.offline.process;

import com.lannelix.fashuobao.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class FileProcessor {
    public static void process(File file) throws IOException {
        int lastDotIndex = file.getPath().lastIndexOf(".");
        String dirPath = file.getPath().substring(0, lastDotIndex);
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdir();
        ZipUtils.extract(file, dir);
        ImageProcessor.process(new File(dir.getAbsolutePath() + "/images"));
    }
}
