/*
 * Loads the app's settings once from the bundled config.json asset into a UniConfig with Gson, and
 * exposes them through the shared FCAppConfig singleton along with the home, image and login
 * activity classes. init must run before any getter that reads the config.
 */
package com.lannelix.fashuobao;

import com.lannelix.android.common.FCAppConfig;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.fashuobao.activity.portal.UniHomeActivity;
import com.lannelix.fashuobao.activity.profile.ImageActivity;
import com.lannelix.fashuobao.activity.profile.LoginActivity;
import com.lannelix.fashuobao.util.IOUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class AppConfig extends FCAppConfig {
    private UniConfig config;
    public static AppConfig getInstace(){
        return (AppConfig)FCAppConfig.getInstance();
    }

    /**
     * Builds the instance only when none exists, so repeat calls keep the first config. The
     * instance is assigned before the asset is read, and a read failure is rethrown unchecked.
     */
    public static void init(){
        if(AppConfig.instance == null) {
            instance = new AppConfig();
            InputStream in = null;
            try{
                in = UniApplication.getInstance().getAssets().open("config.json");
                String configJson = IOUtils.toString(in);
                Gson gson = new Gson();
                ((AppConfig)instance).config = gson.fromJson(configJson, UniConfig.class);
                IOUtils.closeQuietly(in);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
    }

    public UniConfig getConfig() {
        return config;
    }

    /**
     * Fails with a null pointer if no config has been loaded.
     */
    public UniConfig.PackageMode getMode() {
        return config.getMode();
    }

    @Override
    public Class<? extends FCActivity> getHomeActivityClass() {
        return UniHomeActivity.class;
    }

    @Override
    public Class<? extends FCActivity> getImageActivityClass() {
        return ImageActivity.class;
    }

    @Override
    public Class<? extends FCActivity> getLoginActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public boolean isNotOnline() {
        return config.isNotOnline();
    }

    @Override
    public String getAppIndentity() {
        return null;
    }
}
