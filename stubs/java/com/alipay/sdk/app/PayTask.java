/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), used by the bundled SDK's AliPayService.
 * No payment is ever made: pay answers unpaid (resultStatus 4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Runs on the caller's worker thread, as the real call blocks until the payment ends.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored, unlike Alipay's call, which runs checkout with them.
        return "resultStatus={4000};memo={未支付};result={}";
    }
}
