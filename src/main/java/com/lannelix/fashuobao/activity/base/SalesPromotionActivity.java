/*
 * Reuses the progress web screen, taking the URL from a JSON extra instead of a plain one.
 */
package com.lannelix.fashuobao.activity.base;

import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;

/**
 * Promotion page: the "salesPromotionInfo" extra (SalesPromotionInfo JSON) gives the page to show,
 * the "title" extra its title.
 */
public class SalesPromotionActivity extends WebViewWithProgress {

    @Override
    protected String getUrl() {
        try {
            SalesPromotionInfo info = JsonMapper.parseJsonObject(
                    getIntent().getStringExtra("salesPromotionInfo"), SalesPromotionInfo.class);
            // The URL is loaded as parsed, with no further checks.
            return info.getUrl();
        } catch (JsonException e) {
            // A parse failure is logged and a blank page is shown instead of a crash.
            FCLog.e(this, e);
            return "about:blank";
        }
    }
}
