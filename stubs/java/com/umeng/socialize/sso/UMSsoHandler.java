// Stands in for Umeng social's UMSsoHandler: a platform's sign-in handler, registered by addToSocialSDK.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getInstance().addSsoHandler(this);
    }

    /** The stand-in opens no platform screen, so there is no result to take in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
