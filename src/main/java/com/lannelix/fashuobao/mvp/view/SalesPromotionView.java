/*
 * View contract that renders one sales promotion info object.
 */
package com.lannelix.fashuobao.mvp.view;

import com.lannelix.fashuobao.bean.SalesPromotionInfo;

public interface SalesPromotionView {
	public void showViews(SalesPromotionInfo salesPromotionInfo);
}
