// Stands in for Umeng social's SocializeConfig: the SSO handlers added to the SDK, by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();
    private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
