/*
 * Collects device facts for the rest of the app through one lazily created shared instance: a
 * device id, MAC and IP addresses, screen metrics and size, a storage directory, camera features,
 * brightness and connectivity. The device id, MAC address and screen size are kept in the
 * preference store from FCDataSource, so once a value is stored, later calls return it without
 * asking the system. initNetworkInfo fills two fields that isNetworkAvailable, isWifiAvailable and
 * getNetworkDesc share. Those fields are read again only while they are null or when
 * initNetworkInfo is called, so they show the state at the last refresh.
 */
package com.lannelix.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.datasource.FCPrefStore;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.util.DevicesUtil;
import com.lannelix.fashuobao.util.MD5Utils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceConfig {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DeviceConfig instance = null;
    private File storeDir;
    private NetworkInfo networkInfo;
    private String networkType;

    public static DeviceConfig getInstance() {
        if (instance == null) {
            instance = new DeviceConfig();
        }
        return instance;
    }

    private FCApplication getApplication() {
        return FCApplication.getInstance();
    }

    /**
     * A null networkInfo means either that it was never read or that there was no active network,
     * so both cases query the system again.
     */
    private NetworkInfo getNetworkInfo() {
        // 这个网络在不在
        if (networkInfo == null) {
            initNetworkInfo();
        }
        return networkInfo;
    }

    private FCPrefStore getPrefStore() {
        return FCDataSource.getInstance().getPrefStore();
    }

    /**
     * Tries sources in order: a fixed id on an emulator, the id already stored, the MD5 of the MAC
     * address, and then the MD5 of ANDROID_ID. Whichever is computed is saved, so the next call
     * returns it from the store.
     */
    public String getDeviceId() {
        //处理模拟器状况
        if(DevicesUtil.isRunningOnEmulator()){
        	return "000000";
        }
        String devicesId = getPrefStore().getDeviceId();
        if (devicesId != null) {
            return devicesId;
        }
        // 获取wifi信息
        String macAddress = this.getMacAddress();
        // getMacAddress returns "" rather than null when no address is known. A length of zero
        // therefore sends the code to the ANDROID_ID fallback.
        devicesId = macAddress.length() == 0 ? null : MD5Utils.md5ToString(macAddress.getBytes());
        if (devicesId == null) {
            devicesId = MD5Utils.md5ToString(Settings.Secure.getString(getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID).getBytes());
        }
        // Saving here keeps the id stable, even if a MAC address becomes readable later.
        getPrefStore().saveDeviceId(devicesId);
        FCLog.d(this, "devicesId:" + devicesId);
        return devicesId;
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. Upper-casing only changes the hex letters of an IPv6 address. Returns "" when nothing
     * matches or enumeration throws.
     */
    public String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress().toUpperCase();
                    }
                }
            }
        } catch (Exception ex) {
            FCLog.e(this, ex);
        }
        return "";
    }

    /**
     * The WifiManager value is stored only when it is non-null, so a missing address is looked up
     * again on the next call. Any Throwable is logged and the method returns "".
     */
    public String getMacAddress() {
        String macAddress = getPrefStore().getMacAddress();
        if (macAddress == null) {
            try {
                macAddress = ((WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
                if (macAddress != null)
                    getPrefStore().saveMacAddress(macAddress);
            } catch (Throwable e) {
                FCLog.e(this, e);
            }
        }
        return macAddress == null ? "" : macAddress;
    }

    public String getNetworkDesc() {
        if (networkType == null) {
            initNetworkInfo();
        }
        return networkType;
    }

    public int getPlatformCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * When external storage is mounted, builds <external storage>/Android/data/<package>, caches
     * it in storeDir and returns it without creating it. Otherwise returns the internal files
     * directory, which is not cached, so the result follows the current mount state.
     */
    public File getStoreDir() {
//        SDCard存在返回存储到SDCard存储目录
        if (hasSdCard()) {
            if (storeDir == null) {
                storeDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                        + FCAppConfig.getInstance().getPackageName());
            }
            return storeDir;
        }
//        SDCard不存在data目录存储
        return getApplication().getApplicationContext().getFilesDir();
    }

    /**
     * Prefers the current activity's window manager. Any exception, including the one thrown when
     * there is no current activity, falls back to the application's window service.
     */
    public WindowManager getWindowManager() {
        try {
            return FCRuntime.getInstance().getCurrentActivity().getWindowManager();
        } catch ( Exception e ){}
        return (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean hasCamera() {
        return getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public boolean hasCameraAutoFocus() {
        return getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Reports "wifi" only for an active, connected Wi-Fi network. A mobile network, a disconnected
     * Wi-Fi network and no network at all are all reported as "mobile".
     * FCRuntime.onNetworkStateChanged calls this to refresh the shared fields.
     */
    public void initNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else {
            networkType = "mobile";
        }
        FCLog.i(this, "network = " + networkType);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo ni = getNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only the network type, not whether it is connected, unlike isNetworkAvailable.
     */
    public boolean isWifiAvailable() {
        NetworkInfo ni = getNetworkInfo();
        if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI) {
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    public int getScreenHeight() {
        // A stored height of 600 causes the display height to be read and stored, and any other
        // stored value is returned as it is. For example, with 600 stored and a 1920-pixel
        // display, this stores and returns 1920.
        if (getPrefStore().getScreenHeight() == 600) {
            getPrefStore().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
        }
        return getPrefStore().getScreenHeight();
    }

    @SuppressWarnings("deprecation")
    public int getScreenWidth() {
        // Same rule as the height: a stored width of 400 is replaced by the display width.
        if (getPrefStore().getScreenWidth() == 400) {
            getPrefStore().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
        }
        return getPrefStore().getScreenWidth();
    }

    /**
     * Returns -1 when the setting is absent or reading it throws.
     */
    public int getSystemBrightness() {
        int systemBrightness = -1;
        try {
            systemBrightness = android.provider.Settings.System.getInt(getApplication().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
            FCLog.d(this, "systemBrightness:" + systemBrightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }
}
