/*
 * Product details: id, name, price, promotion text and an optional picture, all read-only. price
 * is a float, so a value such as 19.9 is stored only approximately.
 */
package com.lannelix.fashuobao.data.api;

import com.lannelix.android.common.data.BaseData;

public class GetProductResult extends BaseData {
    private String productId;
    private float price;
    /**
     * A picture url, or "" for none.
     */
    private String promotePicture;
    private String promoteContent;
    private String name;

    public String getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public String getPromotePicture() {
        return promotePicture;
    }

    public String getPromoteContent() {
        return promoteContent;
    }

    public String getName() {
        return name;
    }
}
