/*
 * Callback receiving either the loaded SalesPromotionInfo or an error signal without details.
 */
package com.lannelix.fashuobao.mvp.model;

import com.lannelix.fashuobao.bean.SalesPromotionInfo;

public interface LoadSalesPromotionInfoListener {
    void onLoadSuccess(SalesPromotionInfo salesPromotionInfo);
    void onLoadError();
}
