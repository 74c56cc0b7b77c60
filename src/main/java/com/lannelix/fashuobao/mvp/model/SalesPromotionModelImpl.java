/*
 * Loads sales promotion info by queuing a SalesPromotionApi request with the shared RequestManager
 * under this class's tag. Each call builds fresh Volley listeners that close over the caller's
 * listener, so overlapping calls each report to their own listener.
 */
package com.lannelix.fashuobao.mvp.model;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.lannelix.android.common.network.http.RequestManager;
import com.lannelix.fashuobao.api.SalesPromotionApi;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;

public class SalesPromotionModelImpl implements ISalesPromotionModel {
	/**
	 * Passed as the request tag to RequestManager.call.
	 */
	public static final String TAG = SalesPromotionModelImpl.class.getSimpleName();
	@Override
	public void getSalesPromotionInfo(final LoadSalesPromotionInfoListener listener) {
		Response.Listener<SalesPromotionInfo> responseListener = new Response.Listener<SalesPromotionInfo>() {
			
			@Override
			public void onResponse(SalesPromotionInfo response) {
				deliverInfo(response);
			}
			
			public void deliverInfo(SalesPromotionInfo salesPromotionInfo) {
				listener.onLoadSuccess(salesPromotionInfo);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onLoadError();
			}
		};
		
		RequestManager.getInstance().call(new SalesPromotionApi(responseListener, errorListener, null),TAG);

	}

}
