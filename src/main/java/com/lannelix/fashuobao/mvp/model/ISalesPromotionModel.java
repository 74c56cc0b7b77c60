/*
 * Contract for loading sales promotion info into a listener.
 */
package com.lannelix.fashuobao.mvp.model;

public interface ISalesPromotionModel {
    void getSalesPromotionInfo(LoadSalesPromotionInfoListener listener);
}
