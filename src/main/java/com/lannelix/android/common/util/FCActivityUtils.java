/*
 * Fires an ACTION_VIEW intent for the parsed URL, and the system chooses the app that handles it.
 */
package com.lannelix.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannelix.android.common.FCApplication;

public class FCActivityUtils {
    /**
     * Opens url in the browser; without a context it starts from the application in a new task.
     */
    public static void openBrowser(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (ctx == null) {
            ctx = FCApplication.getInstance();
            // A context that is not an activity can only start an activity with NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
