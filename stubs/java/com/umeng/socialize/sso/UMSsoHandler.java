// Stands in for Umeng social's UMSsoHandler: a platform's sign-in handler (registering it changes nothing here).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
