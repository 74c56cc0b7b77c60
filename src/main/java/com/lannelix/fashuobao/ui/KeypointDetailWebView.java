/*
 * Enables JavaScript and exposes a JsBridge object named native, whose methods the loaded page
 * calls for its data. The keypoint, header title and header image path come from the delegate.
 * Font size and night mode come from FontPlugin and ThemePlugin. showImage goes the other way and
 * starts the image activity. The delegate must be set before the page calls any of its getters.
 */
package com.lannelix.fashuobao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannelix.android.common.font.FontPlugin;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.data.KeyPointListItem;
import com.lannelix.fashuobao.util.ActivityUtils;

/**
 * WebView for the keypoint detail page in assets. The page reads the keypoint, its header, the
 * font size and night mode through the JS object "native", and opens its images full screen.
 */
public class KeypointDetailWebView extends WebView {
    private KeypointDetailWebViewDelegate delegate;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public KeypointDetailWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Added in the constructor, before any loadUrl, since an added interface only becomes
        // visible to JavaScript on the next page load.
        addJavascriptInterface(new JsBridge(), "native");
    }

    public void setDelegate(KeypointDetailWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setWebJsLogic(String url) {
        loadUrl(url);
    }

    /**
     * Its methods run on the WebView's background bridge thread, not the UI thread; none of them
     * touches a view.
     */
    private class JsBridge {
        @JavascriptInterface
        public String getUserKeyPoint() {
            // The keypoint goes to the page as a JSON string that the page parses itself.
            return delegate.getUserKeyPoint().writeJson();
        }

        @JavascriptInterface
        public String getHeaderTitle() {
            return delegate.getHeaderTitle();
        }

        @JavascriptInterface
        public String getHeaderImagePath() {
            return delegate.getHeaderImagePath();
        }

        @JavascriptInterface
        public int getFontSize() {
            return FontPlugin.getInstance().getSize();
        }

        @JavascriptInterface
        public int isNightMode() {
            // Returned as 0 or 1 rather than a boolean; every theme other than DAY reports 1.
            return ThemePlugin.getInstance().getCurrentTheme() == ThemePlugin.THEME.DAY ? 0 : 1;
        }

        /**
         * src is an offline image name or a full http URL, as the keypoint list writes them into
         * the content's onClick="showImage(...)".
         */
        @JavascriptInterface
        public void showImage(String src) {
            Bundle bundle = new Bundle();
            bundle.putString("imgSrc", src);
            // The source travels under the key imgSrc; the target activity class comes from
            // AppConfig.
            ActivityUtils.toActivity(getContext(), AppConfig.getInstace().getImageActivityClass(), bundle);
        }
    }

    public static abstract class KeypointDetailWebViewDelegate {

        public void delegate(KeypointDetailWebView view) {
            view.setDelegate(this);
        }

        public abstract KeyPointListItem getUserKeyPoint();

        public abstract String getHeaderTitle();

        public abstract String getHeaderImagePath();
    }
}
