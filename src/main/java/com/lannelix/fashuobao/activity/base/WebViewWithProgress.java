/*
 * The layout supplies the title bar, progress bar and WebView. onCreate sets the title, wires the
 * clients and then loads getUrl(), which subclasses may override. Back is intercepted while the
 * WebView has history, and the WebView is destroyed with the activity.
 */
package com.lannelix.fashuobao.activity.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.ui.bar.BackBar;

/**
 * Shows the page of the "url" extra under the "title" extra, with a progress bar while it loads.
 * Links stay in the page and back walks its history first.
 */
public class WebViewWithProgress extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackBar titleBar;

    @ViewId(R.id.progress_bar)
    private ProgressBar progressBar;

    @ViewId(R.id.webview)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        // Needed for pages that run scripts; the annotation above silences the platform's warning
        // about it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in this same WebView and returning true keeps navigation in
                // the page and adds it to the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is shown while loading and hidden at 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // Called after both clients are set, so the first load already reports its progress and
        // keeps its links.
        webView.loadUrl(getUrl());
    }

    /**
     * Called once, from onCreate.
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_with_progress;
    }
}
