/*
 * Abstract base for the sliding side panel. init stacks children vertically, inflates the layout a
 * subclass names through getLayoutId, binds the avatar and nickname views, and forwards avatar
 * taps to the delegate's onUserCenterClick.
 */
package com.lannelix.fashuobao.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.ui.container.FCLinearLayout;
import com.lannelix.fashuobao.R;

public abstract class HomeSlidingView extends FCLinearLayout {

    @ViewId(R.id.img_avatar)
    protected ImageView imgAvatar;

    @ViewId(R.id.tv_nick_name)
    protected TextView tvNickName;

    /**
     * Assigned only through setDelegate, which MenuHomeSlidingView reaches through its delegate's
     * delegate method; it is read when the avatar is tapped, so it must be set by then.
     */
    protected SlidingViewDelegate delegate;

    public void setDelegate(SlidingViewDelegate delegate) {
        this.delegate = delegate;
    }

    public HomeSlidingView(Context context, SlidingViewDelegate delegate) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        // The layout is attached directly to this view, so every subclass layout must contain
        // img_avatar and tv_nick_name for the injection below.
        inflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);
        imgAvatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delegate.onUserCenterClick();
            }
        });
    }

    protected abstract int getLayoutId();

    /**
     * Panel callbacks: onUserCenterClick comes from the avatar, and onNightModeClick receives the
     * new switch state from MenuHomeSlidingView's night-mode row.
     */
    public interface SlidingViewDelegate {
        public void onUserCenterClick();
        
        public void onMyKCoinClick();

        public void onNightModeClick(boolean isOn);
    }
}
