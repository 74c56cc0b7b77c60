/*
 * Abstract shared runtime that tracks the foreground activity and reacts to network, HTTP and
 * update events, with subclasses supplying login state and the notification service. The activity
 * given to setCurrentActivity drives toasts, the 401 login redirect, window brightness and the
 * Handler behind postRunnable. Update checks send a CheckAppUpdateApi request through
 * RequestManager. A non-null result is stored as VersionInfo in the preference store and announced
 * with a local broadcast. showClientUpdateNotifcation and updateClient later read that stored
 * VersionInfo. showToast shows at most one toast per two seconds, and only on the main thread
 * while an unpaused activity is current.
 */
package com.lannelix.android.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.StartUpdateClitentIntent;
import com.lannelix.android.common.broadcast.intent.VersionUpdatedIntent;
import com.lannelix.android.common.constant.FCConstHelper;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.exception.HttpStatusException;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.android.common.singleton.FCSingletonFactory;
import com.lannelix.android.common.util.FCActivityUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.api.CheckAppUpdateApi;
import com.lannelix.fashuobao.broadcast.intent.VersionUpdatedManualIntent;
import com.lannelix.fashuobao.constants.UIConst;
import com.lannelix.fashuobao.data.api.CheckAppUpdateResult;
import com.lannelix.fashuobao.exception.HeaderCodeError;
import com.lannelix.fashuobao.util.NotificationUtils;

import java.net.HttpURLConnection;

public abstract class FCRuntime {

    protected static FCRuntime instance = null;
    public static final int HAVE_VERSION_UPDATE_FLAG = 0;// 有新版本
    public static final int NO_VERSION_UPDATE_FLAG = 1;// 没有新版本
    private static final long TOAST_INTERVAL_MILLIS = 2000L; // 两秒之内不重复toast
    /**
     * Recreated on each setCurrentActivity call with a non-null activity. The no-argument Handler
     * constructor binds it to the looper of the calling thread.
     */
    private Handler handler;
    /**
     * Starts at 0, so the first toast is never throttled.
     */
    private long lastToastTime;
    private FCActivity currentActivity;
    
    public static FCRuntime getInstance() {
        if (instance == null) {
            FCApplication.getInstance().initRuntime();
        }
        return instance;
    }

    private FCApplication getApplication() {
        return FCApplication.getInstance();
    }
    
    private FCDataSource getDataSource() {
        return FCDataSource.getInstance();
    }
    
    private String getString(int id) {
        return getApplication().getString(id);
    }

    private void showToastResource(int id) {
        this.showToast(this.getString(id));
    }
    
    /**
     * Messages that fail a check are dropped, not queued. For example, after a toast at t=1000 ms,
     * a call at 2500 gives a gap of 1500, which is not more than 2000, so it is dropped. A call at
     * 3001 gives 2001 and is shown.
     */
    private void showToast(String message) {
        if (isCurrentlyForgeGround()
                && Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            long now = System.currentTimeMillis();
            if (now - lastToastTime > TOAST_INTERVAL_MILLIS) {
                UIUtils.toast(message);
                lastToastTime = now;
            }
        }
    }

    /**
     * Used by the automatic check. A null result does nothing here, so there is no message when no
     * update is found.
     */
    Response.Listener<CheckAppUpdateResult> updateListener = new Response.Listener<CheckAppUpdateResult>() {
        @Override
        public void onResponse(CheckAppUpdateResult result) {
            handleUpdateResult(result);
        }

        public void handleUpdateResult(CheckAppUpdateResult result) {
            if (result != null) {
                VersionInfo vInfo = new VersionInfo();
                vInfo.setChangeLog(result.getChangeLog());
                vInfo.setCurrentVersion(result.getVersionNumber());
                vInfo.setHasNewVersion(true);
                vInfo.setUrl(result.getDownloadUrl());
                // The info is stored before the broadcast so that receivers reading the preference
                // store see the new version.
                getDataSource().getPrefStore().saveVersionInfo(vInfo);
                // 发送广播
                LocalBroadcastManager.getInstance(FCApplication.getInstance()).sendBroadcast(
                        new VersionUpdatedIntent().getWrappedIntent());
            }
        }
    };

    /**
     * Used by the manual check. Unlike the automatic listener, it broadcasts a different intent,
     * and on a null result it calls UIUtils.toast directly, bypassing the showToast throttle and
     * its foreground check.
     */
    Response.Listener<CheckAppUpdateResult> manualUpdateListener = new Response.Listener<CheckAppUpdateResult>() {
        @Override
        public void onResponse(CheckAppUpdateResult result) {
            handleUpdateResult(result);
        }

        public void handleUpdateResult(CheckAppUpdateResult result) {
            if (result != null) {
                VersionInfo vInfo = new VersionInfo();
                vInfo.setChangeLog(result.getChangeLog());
                vInfo.setCurrentVersion(result.getVersionNumber());
                vInfo.setHasNewVersion(true);
                vInfo.setUrl(result.getDownloadUrl());
                getDataSource().getPrefStore().saveVersionInfo(vInfo);
                // 发送广播
                LocalBroadcastManager.getInstance(FCApplication.getInstance()).sendBroadcast(
                        new VersionUpdatedManualIntent().getWrappedIntent());
            } else {
                UIUtils.toast(R.string.no_version_update);
            }
        }
    };
    
    /**
     * Errors are ignored, so a failed check produces nothing from this class.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    public void checkClientUpdate() {
        CheckAppUpdateApi api = new CheckAppUpdateApi(updateListener, errorListener, null);
        RequestManager.getInstance().call(api);
    }
    
    /**
     * Passes UniRuntime's current activity as the third request argument, where the automatic
     * check passes null.
     */
    public void manualCheckClientUpdate() {
        CheckAppUpdateApi api = new CheckAppUpdateApi(manualUpdateListener, errorListener,
                UniRuntime.getInstance().getCurrentActivity());
        RequestManager.getInstance().call(api);
    }

    public FCActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A null activity also clears the handler, so postRunnable and postRunnableDelayed return
     * false until an activity is set again.
     */
    public void setCurrentActivity(FCActivity activity) {
        this.currentActivity = activity;
        if (activity != null) {
            this.handler = new Handler();
        } else {
            this.handler = null;
        }
    }

    public boolean isCurrentlyForgeGround() {
        return currentActivity != null && !currentActivity.isPaused();
    }

    /**
     * False when no activity is current.
     */
    public boolean isHomeActivity() {
        FCActivity activity = this.getCurrentActivity();
       return activity != null
               && FCAppConfig.getInstance().getHomeActivityClass().isInstance(activity);
    }
    
    public abstract String getLoginUserIdentity();
    
    public abstract boolean isUserLogin();

    public void onHttpStatusCodeError(HttpStatusException e) {
        int statusCode = e.getStatusCode();
        // A 401 stops notifications, logs out and opens the login screen, using the current
        // activity as the launch context; with no activity yet there is none to open it from. The
        // toast is skipped when the login screen is already current.
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            this.stopNotifyService();
            if (!FCAppConfig.getInstance().getLoginActivityClass().isInstance(currentActivity)) {
                this.showToastResource(R.string.authentication_failed);
            }
            FCSingletonFactory.getInstance().getUserLogic().logout();
            if (currentActivity != null) {
                this.currentActivity.startActivity(new Intent(currentActivity, FCAppConfig.getInstance().getLoginActivityClass()));
            }
        } else if (statusCode >= 500 && statusCode < 600) {
            this.showToastResource(R.string.tip_load_failed_server_error);
        } else {
            // When isNotOnline is true, the status code is formatted into the message, for example
            // 404. Otherwise a generic network-error text is shown.
            if (FCAppConfig.getInstance().isNotOnline()) {
                this.showToast(String.format(getString(R.string.network_error_with_status_code), statusCode));
            } else {
                this.showToastResource(R.string.tip_load_failed_network_error);
            }
            
        }
    }

    public void onHeaderStatuscodeError(HeaderCodeError e) {
        showToast(e.getMsg());
    }

    public void onParseError(ParseError parseError) {
        this.showToastResource(R.string.parse_error);
    }

    public void onNetworkNotAvailable() {
        this.showToastResource(R.string.network_not_available);
    }

    public void onNetworkStateChanged() {
        FCLog.d(this, "onNetworkStateChanged");
        // Refreshes the network fields shared by DeviceConfig's connectivity queries.
        DeviceConfig.getInstance().initNetworkInfo();
    }

    public void onRequestTimeout() {
        this.showToastResource(R.string.tip_load_failed_network_error);
    }

    /**
     * Returns false and logs when there is no handler or the post is rejected. The delayed variant
     * returns false without logging.
     */
    public boolean postRunnable(Runnable runnable) {
        boolean ret = false;
        if (this.handler != null) {
            ret = handler.post(runnable);
        }
        if (!ret) {
            FCLog.e(this, "postRunnable failed");
        }
        return ret;
    }

    public boolean postRunnableDelayed(Runnable runnable, long delayMillis) {
        boolean ret = false;
        if (this.handler != null) {
            ret = handler.postDelayed(runnable, delayMillis);
        }
        return ret;
    }

    public abstract void startNotifyService();
    
    public abstract void stopNotifyService();
    
    /**
     * 仅当前Activity可见，其他Activity不变
     */
    public void setCurrentWindowBrightness(int birghtness) {
        FCActivity currentActivity = FCRuntime.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            UIUtils.setWindowBrightness(currentActivity, birghtness);
        }
    }

    /**
     * 从通知栏显示新版本消息
     */
    public void showClientUpdateNotifcation() {
        // The notification is shown only when more than 10 days have passed since the stored
        // last-shown time. For example, 11 days qualifies and 3 days does nothing. The
        // accompanying toast still goes through the showToast throttle and foreground check.
        long delta = System.currentTimeMillis()
                - getDataSource().getPrefStore().getLastTimeShowUpdateNotification();
        if (delta > DateUtils.DAY_IN_MILLIS * 10) { // 同一个新版本的更新提示，10天弹一次
            VersionInfo vInfo = getDataSource().getPrefStore().getVersionInfo();
            if (vInfo != null) {
                Intent destIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(vInfo.getUrl()));
                showToast(getString(FCConstHelper.getUIConst().notificationTextNewVersion(vInfo.isSupported())));
                NotificationUtils.showNotification(getApplication(), 1, new Intent[] {destIntent},
                        UIConst.getInstace().getFindNewVersionNotificationTitle(), "发现新版本:"+vInfo.getCurrentVersion());
            }
        }

    }
    
    /**
     * 真正开始下载更新的地方
     */
    public void updateClient() {
        // The URL is read before the stored info is cleared. After this, getVersionInfo returns
        // null, so a second call does nothing until a new check stores another version.
        VersionInfo vInfo = getDataSource().getPrefStore().getVersionInfo();
        if (vInfo != null) {
            FCActivityUtils.openBrowser(this.getCurrentActivity(), vInfo.getUrl());
            getDataSource().getPrefStore().saveVersionInfo(null); // 重置版本信息
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(
                    new StartUpdateClitentIntent().getWrappedIntent());
        }
    }
    
}
