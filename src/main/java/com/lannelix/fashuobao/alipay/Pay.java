/*
 * Builds an order string from the order id and product, passes it to the SDK's PayTask on a new
 * thread, and parses the resultStatus out of the reply. Delivery goes through a Handler bound to
 * the main Looper. The listener is read only when the result arrives, so it may be set before or
 * after pay() is called.
 */
package com.lannelix.fashuobao.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.constants.FCUrl;
import com.lannelix.fashuobao.data.api.GetProductResult;

/**
 * Pays an order through the Alipay SDK. The SDK call blocks, so it runs on its own thread; the
 * listener gets the SDK's resultStatus ("9000" paid, "8000" being confirmed, anything else failed)
 * on the main thread.
 */
public class Pay {

    public interface PayListener {
        void onCallback(String resultStatus);
    }

    private final Activity activity;
    private PayListener payListener;
    /**
     * Bound to the main Looper, so callbacks reach the main thread whatever thread calls pay().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Pay(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new Pay for each screen, so one screen's listener never receives another's result.
     */
    public static Pay getInstace(Activity activity) {
        return new Pay(activity);
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void pay(String orderId, GetProductResult product) {
        // Built on the calling thread before the worker starts, so product is read only once.
        final String orderInfo = getOrderInfo(orderId, product);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                FCLog.d(Pay.this, "pay result:" + result);
                final String resultStatus = getResultStatus(result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A listener set to null before the SDK returns means the result is only
                        // logged.
                        if (payListener != null) {
                            payListener.onCallback(resultStatus);
                        }
                    }
                });
            }
        }).start();
    }

    private String getOrderInfo(String orderId, GetProductResult product) {
        // Each value is placed between double quotes and the pairs are joined with "&"; product
        // fields and the order id go in exactly as they are.
        return "out_trade_no=\"" + orderId + "\""
                + "&subject=\"" + product.getName() + "\""
                + "&body=\"" + product.getPromoteContent() + "\""
                + "&total_fee=\"" + product.getPrice() + "\""
                + "&notify_url=\"" + FCUrl.getAlipayNotifyUrl() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /**
     * "resultStatus={6001};memo={...};result={...}" gives "6001"; "" when absent.
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return "";
        }
        // A memo holding ";" splits into extra parts, but only the part with both the exact prefix
        // and the closing brace counts.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // The 14-character prefix "resultStatus={" and the last character, the closing
                // brace, are cut off.
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return "";
    }
}
