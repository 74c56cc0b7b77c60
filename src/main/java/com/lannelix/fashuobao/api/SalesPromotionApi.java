/*
 * Fetches the current promotion setting with only the session fields; the SalesPromotionInfo
 * answer says whether a promotion runs and what text and page to show.
 */
package com.lannelix.fashuobao.api;

import com.android.volley.Response;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.network.api.AbsRequest;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.bean.SalesPromotionInfo;

public class SalesPromotionApi extends AbsRequest<UniForm, SalesPromotionInfo> {

    public SalesPromotionApi(Response.Listener<SalesPromotionInfo> listener, Response.ErrorListener errorListener,
            FCActivity act) {
        super(Method.POST, FCUrl.getSalesPromotionUrl(), new UniForm(), listener, errorListener, act, SalesPromotionInfo.class);
    }
}
