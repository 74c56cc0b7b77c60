/*
 * Fetches promotion info from the promotion model. Each callback ends in exactly one showViews
 * call: with the info when the promotion is active, and with null otherwise.
 */
package com.lannelix.fashuobao.mvp.presenter;

import com.lannelix.fashuobao.bean.SalesPromotionInfo;
import com.lannelix.fashuobao.mvp.model.ISalesPromotionModel;
import com.lannelix.fashuobao.mvp.model.LoadSalesPromotionInfoListener;
import com.lannelix.fashuobao.mvp.model.SalesPromotionModelImpl;
import com.lannelix.fashuobao.mvp.view.SalesPromotionView;

public class ILoadSalesPromotionPresenterImpl implements
		ILoadSalesPromotionPresenter {

	private SalesPromotionView view;
	private ISalesPromotionModel model;

	public ILoadSalesPromotionPresenterImpl(SalesPromotionView view) {
		this.view = view;
		this.model = new SalesPromotionModelImpl();
	}

	@Override
	public void loadSalesPromotionInfo() {
		this.model.getSalesPromotionInfo(new LoadSalesPromotionInfoListener() {

			@Override
			public void onLoadSuccess(SalesPromotionInfo spi) {
				// A positive isOn value counts as active. Zero or a negative value is handled like
				// a load error, so the view gets null in both cases.
				if (spi.isOn()>0) {
					view.showViews(spi);
				} else {
					view.showViews(null);
				}
			}

			@Override
			public void onLoadError() {
				view.showViews(null);
			}
		});
	}
}
