/*
 * Checks connectivity through the application context, so no Activity is needed. A missing
 * ConnectivityManager and the lack of an active network both count as offline.
 */
package com.lannelix.fashuobao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannelix.fashuobao.UniApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) UniApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
