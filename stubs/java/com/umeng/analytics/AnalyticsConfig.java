// Stands in for Umeng analytics' AnalyticsConfig: accepts the app key and channel; nothing is reported.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setAppkey(String key) {
    }

    public static void setChannel(String name) {
    }
}
