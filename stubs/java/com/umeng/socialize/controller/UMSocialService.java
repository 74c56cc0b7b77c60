// Stands in for Umeng social's UMSocialService: sign-in always succeeds with a uid derived from the platform ("standin-uid-" + platform, e.g. "standin-uid-qq").
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
    public SocializeConfig getConfig() {
        return new SocializeConfig();
    }

    /** onStart at once, then onComplete on the main thread with a Bundle holding "uid". */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle value = new Bundle();
                value.putString("uid", "standin-uid-" + platform);
                listener.onComplete(value, platform);
            }
        });
    }
}
