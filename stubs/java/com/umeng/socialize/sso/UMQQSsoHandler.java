// Stands in for Umeng social's UMQQSsoHandler: QQ sign-in handler (no QQ SDK behind it).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
