/*
 * Read-only holder of the promotion answer: private fields with getters and no setters.
 */
package com.lannelix.fashuobao.bean;

import com.lannelix.android.common.data.BaseData;

/**
 * The promotion setting; isOn above 0 means a promotion runs, and url is its page.
 */
public class SalesPromotionInfo extends BaseData {
    private int isOn;
    private String homeText;
    private String slidingText;
    private String url;

    /**
     * Returns the raw int, not a boolean, so callers test it against 0, e.g. 1 means on.
     */
    public int isOn() {
        return isOn;
    }

    public String getHomeText() {
        return homeText;
    }

    public String getSlidingText() {
        return slidingText;
    }

    public String getUrl() {
        return url;
    }
}
