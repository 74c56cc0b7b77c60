/*
 * Builds a fixed HTML sample from a paragraph, repeated text and an img tag naming a local image
 * file, and shows it through TextWebView in onCreate.
 */
package com.lannelix.fashuobao.activity.portal;

import android.os.Bundle;
import android.webkit.WebView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.ui.TextWebView;

public class TestActivity extends BaseActivity {

    @ViewId(R.id.tv)
    TextWebView textView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String html = "<p>这是一道数学题</p>";
        html+="这是数学公式,这是数学公式,这是数学公式,";
        html+="这是数学公式,这是数学公式,这是数学公式,";

        // The src holds a bare file name, with a space before the '='.
        html += "<img src =\"unit_img_333.png\"/>";
        textView.setText(html);
    }

    private void loadWebPage() {
        webView.loadUrl("file:///android_asset/www/view.htm");
    }


}
