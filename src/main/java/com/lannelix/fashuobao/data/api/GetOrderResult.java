/*
 * Carries one order id as a String with only a getter.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class GetOrderResult extends BaseData {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
