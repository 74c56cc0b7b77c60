/*
 * Shows one keypoint in a WebView. The kpId extra goes to a presenter, whose showKeypointView
 * callback stores the KeyPoint and loads a bundled HTML page. The page reads the data back through
 * the JavaScript interface named native, calling getKeyPoint for the keypoint as JSON and
 * isNightMode for the theme.
 */
package com.lannelix.fashuobao.activity.portal;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.data.storage.KeyPoint;
import com.lannelix.fashuobao.mvp.presenter.ILoadKeypointDetailPresenter;
import com.lannelix.fashuobao.mvp.presenter.ILoadKeypointDetailPresenterImpl;
import com.lannelix.fashuobao.mvp.view.KeypointDetailView;
import com.lannelix.fashuobao.ui.bar.BackBar;

public class SingleKeypointDetailActivity extends BaseActivity implements KeypointDetailView {
    ILoadKeypointDetailPresenter presenter;
    @ViewId(R.id.webview)
    WebView webView;
    @ViewId(R.id.title_bar)
    BackBar titleBar;
    KeyPoint keyPoint;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_keypoint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ILoadKeypointDetailPresenterImpl(this);
        int kpid;
        try {
            // With no extras, getExtras() returns null and the catch sets -1, so nothing is
            // loaded; a bundle without kpId reads 0 and is still loaded.
            kpid = getIntent().getExtras().getInt("kpId");
        } catch (Exception e){
            e.printStackTrace();
            kpid = -1;
        }

        if (kpid != -1){
            presenter.loadKeypoint(kpid);
        }

        initViews();

    }

    private void initViews() {
        titleBar.setTitle("知识点详情");
        webView.addJavascriptInterface(this, "native");
        webView.getSettings().setJavaScriptEnabled(true);
    }



    @Override
    public void onLoading() {

    }

    @Override
    public void onFail() {

    }

    @JavascriptInterface
    public String getKeyPoint(){
        return keyPoint.writeJson();
    }

    @JavascriptInterface
    public int isNightMode(){
        // Returns 0 for the day theme and 1 for any other theme.
        return getThemePlugin().getCurrentTheme() == ThemePlugin.THEME.DAY ? 0 : 1;
    }
    @Override
    public void showKeypointView(KeyPoint keypoint) {
        keyPoint = keypoint;
        webView.loadUrl("file:///android_asset/singleKeypointDetail.html");
    }
}
