/*
 * Hosts a pull-to-refresh web view that opens one fixed page with JavaScript on and keeps every
 * followed link inside the view. When a page starts loading, a back-press callback is registered
 * that steps back through the web view's history before the activity handles the key itself.
 */
package com.lannelix.fashuobao.activity.profile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class WaJueJiActivity extends BaseActivity {

    private static final String MOBILE_HOME_URL = "http://m.app.example";

    private static final String EXCAVATOR_URL = "http://www.app.example/trident/excavator.php";
    
    private static final int PADDING = UIUtils.dip2pix(10);

    @ViewId(value = R.id.title_bar)
    private BackBar titleBar;

    @ViewId(value = R.id.pull_refresh_webview)
    private PullToRefreshWebView pullRefreshWebView;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTitleBar();
        setupWebView();
    }

    private void setupTitleBar() {
        titleBar.setTitle("法硕宝-挖掘机培训");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The actual WebView sits inside the pull-to-refresh wrapper and is taken from it.
        webView = pullRefreshWebView.getRefreshableView();
        webView.getSettings().setJavaScriptEnabled(true);

        loadUrl(EXCAVATOR_URL); 
        
        // Links followed after the first load go through PageWebViewClient.
        webView.setWebViewClient(new PageWebViewClient());
        
        enableSoftwareLayer();
    }

    /**
     * setLayerType exists only from API 11, hence the target annotation; a software layer draws
     * the page without hardware acceleration.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableSoftwareLayer() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wajueji;
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation in this screen
            // instead of passing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
            // A new callback is registered on every page start.
            registerOnBackPressedCallback(new FCActivity.OnBackPressedCallback() {
                
                @Override
                public boolean onBackPressed() {
                    // Returns true only when history exists and a step back was taken; otherwise
                    // false, leaving the back press unconsumed.
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }

}
