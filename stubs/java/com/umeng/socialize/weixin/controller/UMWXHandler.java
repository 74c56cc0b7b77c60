// Stands in for Umeng social's UMWXHandler: WeChat sign-in handler (no WeChat SDK behind it).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
    }
}
