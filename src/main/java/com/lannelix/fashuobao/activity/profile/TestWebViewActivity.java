/*
 * Opens one fixed test page in a WebView with JavaScript enabled and keeps link navigation inside
 * it.
 */
package com.lannelix.fashuobao.activity.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;

public class TestWebViewActivity extends BaseActivity
{
    @ViewId(R.id.webview)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SampleWebViewClient());
        webView.loadUrl("http://www.testsite.example/trident/excavator.php");
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_test_webview;
    }

    public static class SampleWebViewClient extends WebViewClient
    {
        /**
         * Loading the URL in the same view and returning true keeps link clicks inside this
         * WebView rather than handing them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }
    }
}
