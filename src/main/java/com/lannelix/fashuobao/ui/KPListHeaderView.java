/*
 * Inflates the header layout and injects its three views, then leaves the content to the caller.
 * getImage hands out the image view for loading, renderText sets the caption, and
 * setOpenButtonClickListener wires the button.
 */
package com.lannelix.fashuobao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

/**
 * Header of the keypoint list: the unit banner image with its caption, and a button that asks the
 * list to open the barrage view instead.
 */
public class KPListHeaderView extends FCRelativeLayout {

    @ViewId(R.id.img_header)
    private ImageView imageView;
    @ViewId(R.id.tv_header_text)
    private TextView textView;
    @ViewId(R.id.btn_open)
    private View openButton;

    public KPListHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_kp_list_header, this);
        Injector.inject(this, this);
    }

    /**
     * Returns the injected view itself, so callers set or load the banner into it directly.
     */
    public ImageView getImage() {
        return imageView;
    }

    public void renderText(String text) {
        textView.setText(text);
    }

    /**
     * Each call replaces the previous listener. The listener must not be null, because it is
     * called on every tap without a check.
     */
    public void setOpenButtonClickListener(final OpenButtonClickListener listener) {
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the tapped button, not this header view.
                listener.onOpenButtonClick(v);
            }
        });
    }

    public interface OpenButtonClickListener {
        void onOpenButtonClick(View v);
    }
}
