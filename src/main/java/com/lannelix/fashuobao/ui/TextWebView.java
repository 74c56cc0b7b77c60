/*
 * setText wraps loadDataWithBaseURL, passing the fragment as UTF-8 text/html with a file URL to
 * the offline resource directory as base.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lannelix.fashuobao.offline.OfflineLocalCache;

/**
 * WebView showing an HTML fragment; relative image names resolve against the offline resource
 * directory.
 */
public class TextWebView extends WebView {

    public TextWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String html) {
        String baseUrl = "file://" + OfflineLocalCache.getInstance().offlineResourceFileDir().getAbsolutePath() + "/";
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
