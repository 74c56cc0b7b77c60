/*
 * Contract for loading sales promotion info into a view.
 */
package com.lannelix.fashuobao.mvp.presenter;

public interface ILoadSalesPromotionPresenter {

	/**
	 * 加载促销信息
	 */
	public void loadSalesPromotionInfo();
}
