/*
 * Abstract base for app-wide configuration, where subclasses supply the home, image and login
 * activity classes, an identity string and an isNotOnline flag. getInstance does not build the
 * object itself; it asks FCApplication.initAppConfig to set the protected instance field while
 * that field is null. Application and package info are fetched once from the PackageManager with
 * meta-data and cached. Meta-data lookups such as the vendor and TA_APPKEY go through
 * getMetaValue.
 */
package com.lannelix.android.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.util.IOUtils;

import java.io.InputStream;

import org.json.JSONObject;

public abstract class FCAppConfig {
    
    static {
        // Runs once when the class is first loaded. It opens config.json from the assets and
        // parses it as JSON. Any failure is rethrown as a RuntimeException, which makes class
        // initialization fail. The stream is closed in finally whether or not parsing succeeds.
        InputStream is = null;
        try {
            is = FCApplication.getInstance().getAssets().open("config.json");
            JSONObject json = new JSONObject(IOUtils.toString(is));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    protected static FCAppConfig instance = null;
    private ApplicationInfo appInfo;
    private PackageInfo packageInfo;
    private String vendor;
    
    public static FCAppConfig getInstance() {
        if (instance == null) {
            FCApplication.getInstance().initAppConfig();
        }
        return instance;
    }

    private FCApplication getApplication() {
        return FCApplication.getInstance();
    }
    
    /**
     * On NameNotFoundException the field stays null, so the next call tries the lookup again.
     */
    public ApplicationInfo getAppInfo() {
        if (appInfo == null) {
            try {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }
    
    public abstract String getAppIndentity();
    
    public abstract Class<? extends FCActivity> getHomeActivityClass();

    public abstract Class<? extends FCActivity> getImageActivityClass();
    
    public abstract Class<? extends FCActivity> getLoginActivityClass();
    
    /**
     * Returns null when the application info is null, when there is no meta-data bundle, or when
     * the key is absent.
     */
    public String getMetaValue(String key) {
        ApplicationInfo aInfo = this.getAppInfo();
        Bundle data = null;
        if (aInfo != null) {
            data = aInfo.metaData;
        }
        String s = null;
        if (data != null) {
            s = data.getString(key);
        }
        return s;
    }

    /**
     * Same caching as getAppInfo: a failed lookup is logged and leaves the field null for a retry.
     */
    public PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                FCLog.e(this, e);
            }
        }
        return packageInfo;
    }

    public PackageManager getPackageManager() {
        return getApplication().getPackageManager();
    }

    public String getPackageName() {
        return getApplication().getPackageName();
    }
    
    public String getTaAppKey() {
        return getMetaValue("TA_APPKEY");
    }

    /**
     * Cached only once the meta-data value is non-null, so a missing "vendor" key is looked up on
     * every call.
     */
    public String getVendor() {
        if (vendor == null) {
            vendor = getMetaValue("vendor");
        }
        return vendor;
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public abstract boolean isNotOnline();
}
