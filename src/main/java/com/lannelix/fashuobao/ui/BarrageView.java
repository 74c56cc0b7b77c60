/*
 * Barrage panel combining a web page, a text field and send and close buttons. init inflates the
 * layout, injects the views, wires both buttons to this view and loads the barrage page with the
 * current subject id as the sid query parameter. Button clicks go to an optional
 * BarrageClickListener. The host must pass its resume, pause and destroy lifecycle to the web view
 * through the matching methods.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.datasource.DataSource;

public class BarrageView extends FCLinearLayout implements View.OnClickListener {

    @ViewId(R.id.edit_text)
    EditText editText;
    @ViewId(R.id.btn_send)
    Button sendButton;
    @ViewId(R.id.btn_close)
    ImageButton closeButton;
    @ViewId(R.id.webview)
    WebView webView;

    public interface BarrageClickListener {
        void onSendClick(View v, String text);

        void onCloseClick(View v);
    }

    private BarrageClickListener clickListener;

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.layout_barrage, this);
        Injector.inject(this, this);
        setOrientation(VERTICAL);

        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        // The subject id is read only here, so a later subject change does not reload the page.
        // For example, subject 19 loads the barrage URL followed by ?sid=19.
        webView.loadUrl(FCUrl.getBarrageUrl() + "?" + "sid=" + DataSource.getInstance().getPrefStore().getCurrentSubjectId());
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        // The web view must not be used after destroy, so onResume and onPause are not to be
        // called after this.
        webView.destroy();
    }

    public void clearEditext() {
        editText.setText("");
    }

    public void setBarrageClickListener(BarrageClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // Clicks are dropped while no listener is set.
            if (clickListener != null) {
                clickListener.onSendClick(v, editText.getText().toString());
            }
            break;
        case R.id.btn_close:
            if (clickListener != null) {
                clickListener.onCloseClick(v);
            }
            break;
        default:
            break;
        }
    }
}
