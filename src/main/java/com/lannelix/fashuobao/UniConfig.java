/*
 * Holds the settings parsed from config.json: analytics and push keys for normal and test builds,
 * an app id and secret for a third-party platform, and the package mode. Gson fills the fields by
 * name, and the mode enum maps the lowercase JSON strings debug, test and online to its constants.
 */
package com.lannelix.fashuobao;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class UniConfig extends BaseData{
    private String umengApiKey;

    private String umengTestApiKey;

    private String umengPushKey;

    private String weChatAppSecret;

    private String umengTestPushKey;

    private String weChatAppId;

    /**
     * Gson leaves this null when the JSON has no mode or an unrecognised value, and isNotOnline
     * treats that as not online.
     */
    private PackageMode mode;

    public String getUmengApiKey() {
        return umengApiKey;
    }

    public void setUmengApiKey(String umengApiKey) {
        this.umengApiKey = umengApiKey;
    }

    public String getUmengTestApiKey() {
        return umengTestApiKey;
    }

    public void setUmengTestApiKey(String umengTestApiKey) {
        this.umengTestApiKey = umengTestApiKey;
    }

    public String getUmengPushKey() {
        return umengPushKey;
    }

    public void setUmengPushKey(String umengPushKey) {
        this.umengPushKey = umengPushKey;
    }

    public String getWeChatAppSecret() {
        return weChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getUmengTestPushKey() {
        return umengTestPushKey;
    }

    public void setUmengTestPushKey(String umengTestPushKey) {
        this.umengTestPushKey = umengTestPushKey;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public PackageMode getMode() {
        return mode;
    }

    public void setMode(PackageMode mode) {
        this.mode = mode;
    }

    /**
     * True for DEBUG, TEST and a missing mode; false only for ONLINE.
     */
    public boolean isNotOnline(){
        return getMode() != PackageMode.ONLINE; 
    }

    public enum PackageMode{
        @SerializedName("debug")
        DEBUG("debug"),
        @SerializedName("test")
        TEST("test"),
        @SerializedName("online")
        ONLINE("online");

        /**
         * Same text as each constant's SerializedName value; getName returns it, e.g. "test" for
         * TEST.
         */
        private String label;

        PackageMode(String label){
            this.label = label;
        }

        public String getName(){
            return label;
        }
    }
}
