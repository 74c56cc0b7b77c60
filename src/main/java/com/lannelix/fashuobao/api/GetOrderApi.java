/*
 * Sends a product id and a price with the session fields to the order url and hands the
 * GetOrderResult to the listener.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetOrderResult;

public class GetOrderApi extends AbsRequest<GetOrderApi.Form, GetOrderResult> {

    public GetOrderApi(String productId, float price, Response.Listener<GetOrderResult> listener,
            Response.ErrorListener errorListener, FCActivity act) {
        super(Method.POST, FCUrl.getOrderApiUrl(), new Form(productId, price), listener, errorListener, act, GetOrderResult.class);
    }

    static class Form extends UniForm {
        String product_id;
        /**
         * Sent as the caller gives it; nothing here checks it against the product.
         */
        float price;

        Form(String productId, float price) {
            product_id = productId;
            this.price = price;
        }
    }
}
