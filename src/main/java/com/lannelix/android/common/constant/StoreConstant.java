/*
 * Returns paths of subdirectories under the device store directory, creating the directory if
 * needed on every call, so the caller can write there at once.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.fashuobao.util.FileUtils;

import java.io.File;

public class StoreConstant {
	public static String getBitmapCompressDirectory() {
		return ensureDirExists(DeviceConfig.getInstance().getStoreDir() + "/bitmap_compress");
	}

	private static String ensureDirExists(String dir) {
		FileUtils.mkdirIfNeed(new File(dir));
		return dir;
	}

	public static String getPhotoDirectory() {
		return ensureDirExists(DeviceConfig.getInstance().getStoreDir() + "/photo");
	}
}
