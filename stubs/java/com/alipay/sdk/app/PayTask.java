// Stands in for the Alipay SDK's PayTask: no payment is made; pay answers "user cancelled" (6001) unless a test called answerPaidForTest(true) for the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean nextAnswerPaid;

    /**
     * activity is ignored here; the SDK shows its payment screens from it.
     */
    public PayTask(Activity activity) {
    }

    /** For a test's own use only: makes the next pay() answer paid (9000). */
    public static void answerPaidForTest(boolean paid) {
        nextAnswerPaid = paid;
    }

    /** Returns "resultStatus={code};memo={text};result={text}", as the SDK does; may be called off the main thread. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (nextAnswerPaid) {
            nextAnswerPaid = false;
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
