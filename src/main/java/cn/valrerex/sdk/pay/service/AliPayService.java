/*
 * Runs the blocking Alipay PayTask on a new thread named alipay, then posts the raw result string
 * through the given Handler, so the result arrives on that Handler's looper thread rather than on
 * the worker.
 */
package cn.valrerex.sdk.pay.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 调用支付宝支付：支付在子线程中进行，结果字符串作为 Message.obj 交给 handler
 */
public class AliPayService {

    /**
     * context must be the Activity the payment page runs over.
     */
    public void invoke(final Context context, final String orderInfo, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment page finishes, so it cannot run on the caller's
                // thread.
                String result = new PayTask((Activity) context).pay(orderInfo, true);
                Message msg = Message.obtain(handler);
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }, "alipay").start();
    }
}
