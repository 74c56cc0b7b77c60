/*
 * Application class that plugs the app's config, data source, runtime and singleton factory into
 * the shared FCApplication start-up hooks, and sets up push, the analytics channel and crash
 * reporting in onCreate. Push alias and tag registration go through a Handler: setAlias and
 * setTags post messages, the handler calls the push library, and the result callbacks either
 * record success or repost the same message after 60 seconds on a timeout. A brightness value is
 * also kept in memory for other code to read and write.
 */
package com.lannelix.fashuobao;

import android.app.Activity;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.activity.portal.HomeActivity;
import com.lannelix.fashuobao.data.question.Answer;
import com.lannelix.fashuobao.datasource.DataSource;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Set;

public class UniApplication extends FCApplication {
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the application, the main thread; every registration call and retry passes
     * through it.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    FCLog.d(this, "Set alias in handler.");
                    // msg.obj carries the alias string posted by setAlias or by a retry.
                    JPushInterface.setAlias(getApplicationContext(), (String) msg.obj,
                            aliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj,
                            tagsCallback);
                    break;
                default:
                    FCLog.i(this, "Unhandled msg - " + msg.what);
            }
        }
    };
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 stores the alias as set, which makes later setAlias calls skip sending; 6002
            // resends the same alias after 60000 ms. Any other code is only logged, so the flag
            // stays false and the next setAlias call tries again.
            switch (code) {
                case 0:
                    FCLog.i(this, "Set alias success");
                    DataSource.getInstance().getPrefStore().setAliasSeted(true);
                    break;

                case 6002:
                    FCLog.i(this, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    messageHandler.sendMessageDelayed(
                            messageHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    FCLog.e(this, "Failed with errorCode = " + code);
            }
        }
    };
    private final TagAliasCallback tagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    FCLog.i(this, "Set alias success");
                    break;

                case 6002:
                    FCLog.i(this, "Failed to set tags due to timeout. Try again after 60s.");
                    // Resends the tags passed to this callback after 60000 ms; unlike the alias
                    // path, success is not stored, so every setTags call sends.
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_SET_TAGS, tags),
                            1000 * 60);
                    break;
                default:
                    FCLog.e(this, "Failed with errorCode = " + code);
            }
        }
    };
    /**
     * Kept only in memory: it starts at 0, is lost when the process ends, and nothing in this
     * class applies it to a window.
     */
    protected int curBrightnessValue = 0;

    public static UniApplication getInstance() {
        return (UniApplication) FCApplication.getInstance();
    }

    @Override
    public Class<? extends Activity> getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public void initAppConfig() {
        AppConfig.init();
    }

    @Override
    public void initDataSource() {
        DataSource.init();
    }

    @Override
    public void initRuntime() {
        UniRuntime.init();
    }

    @Override
    public void initSingletonFactory() {
        com.lannelix.fashuobao.singleton.SingletonFactory.init();
    }

    /**
     * Called on each login (and with "" on logout, which stops push right after): push runs again.
     * Sending skips once the alias is saved as set. Until then, each call sends again.
     */
    public void setAlias(String alias) {
        // Push is resumed before the saved-flag check, so a call that skips sending still restarts
        // push.
        UniRuntime.getInstance().startNotifyService();
        if (DataSource.getInstance().getPrefStore().isAliasSeted()) {
            return;
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    public void setTags(Set<String> tags) {
        // No stored flag is checked here, so each call posts a registration.
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SET_TAGS, tags));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the custom Answer deserializer with JsonMapper at start-up so later reads of
        // that type use it.
        JsonMapper.registerDeserializer(Answer.class, new Answer.Deserializer());
        // The push library is initialised before the stop check below, which queries its state.
        JPushInterface.init(this);
        // The analytics channel is read from the installed package by the packer helper.
        AnalyticsConfig.setChannel(PackerNg.getChannel(this));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Push is stopped while no user is logged in. A login resumes it (setAlias).
        if (!UniRuntime.getInstance().isUserLogin() && !JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    public int getBrightnessValue() {
        return curBrightnessValue;
    }

    public void setBrightnessValue(int curBrightnessValue) {
        this.curBrightnessValue = curBrightnessValue;
    }
}
