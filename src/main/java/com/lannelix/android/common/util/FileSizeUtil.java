/*
 * Human-readable byte counts in 1024-based units with a US decimal point.
 */
package com.lannelix.android.common.util;

import java.util.Locale;

public class FileSizeUtil {
    /**
     * Bytes in B, KB, MB or GB with up to two decimals: 1572864 gives "1.5MB".
     */
    public static String formatFileSize(long bytes) {
        String[] units = { "B", "KB", "MB", "GB" };
        double size = bytes;
        int unit = 0;
        // Stops at GB, so 2 TB reads as "2048GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // The regex strips trailing zeros and a bare point: 1024 bytes gives "1.00", then "1KB";
        // 1536 bytes gives "1.50", then "1.5KB".
        String text = String.format(Locale.US, "%.2f", size).replaceAll("\\.?0+$", "");
        return text + units[unit];
    }
}
