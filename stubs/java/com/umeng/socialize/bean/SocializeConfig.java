// Stands in for Umeng social's SocializeConfig: where the SDK looks up the SSO handler of an activity result.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** Null: the stand-in opens no platform screen, so no result comes back for a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
