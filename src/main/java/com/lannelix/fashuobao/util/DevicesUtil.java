/*
 * Reports an emulator or Robolectric run when any one of the build fingerprint, model, product or
 * hardware strings contains a known marker; a single match is enough.
 */
package com.lannelix.fashuobao.util;

import android.os.Build;

public class DevicesUtil {

    public static boolean isRunningOnEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
