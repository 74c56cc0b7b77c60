/*
 * Contract for social-platform sign-in, including forwarding the activity results the platform SDK
 * needs.
 */
package com.lannelix.fashuobao.mvp.presenter;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ISSOPresenter {

    public void login(SHARE_MEDIA platform);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
