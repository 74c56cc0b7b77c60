/*
 * Contract for third-party login: login starts authorization for a platform, and the hosting
 * activity forwards its results to onActivityResult.
 */
package com.lannelix.fashuobao.mvp.model;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface ISSOModel {
    void login(Context context, final SHARE_MEDIA platform,
               final SocializeListeners.UMAuthListener loginListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
