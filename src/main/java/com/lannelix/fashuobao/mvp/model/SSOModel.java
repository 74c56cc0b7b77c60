/*
 * Sets up third-party login through the Umeng social SDK. The constructor obtains the
 * UMSocialService and registers a QQ handler and a WX handler, each built with the current
 * activity from UniRuntime. login starts OAuth verification. onActivityResult passes the activity
 * result to the SSO handler registered for that request code, so the login listener can be called
 * back.
 */
package com.lannelix.fashuobao.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.UniRuntime;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SSOModel implements ISSOModel {
    private UMSocialService socialService;

    public SSOModel() {

        socialService = UMServiceFactory
                .getUMSocialService("com.umeng.login");
        addQqSsoHandler();
        UMWXHandler wxHandler = new UMWXHandler(getActivity(),
                "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        wxHandler.addToSocialSDK();
    }

    private void addQqSsoHandler() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(),
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
    }

    private Activity getActivity() {
        return UniRuntime.getInstance().getCurrentActivity();
    }

    @Override
    public void login(Context context, SHARE_MEDIA platform,
                      SocializeListeners.UMAuthListener loginListener) {
        // Any exception thrown while starting verification is shown as a toast and printed, and
        // the listener gets no callback from this path.
        try {
            socialService.doOauthVerify(context, platform, loginListener);
        } catch (Exception e) {
            UIUtils.toast(e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
                requestCode);
        // Request codes with no registered handler are ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
