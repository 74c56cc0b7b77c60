/*
 * Holds one static notification entry point that takes a context, id, intents, title and text; its
 * body performs no action.
 */
package com.lannelix.fashuobao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

public class NotificationUtils {

    @SuppressLint("NewApi")
    public static void showNotification(Context context, int id,
            Intent[] intents, String title, String text) {
    }
}
