/*
 * Stand-in for the Migu billing SDK (com.migu.sdk.api), with the calls the bundled SDK makes: initialisation, exit
 * and pay. No payment is ever made: pay answers unpaid (status 2) on the main looper, or status 3 before
 * initializeApp or after exitApp.
 */
package com.migu.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MiguSdk {

    private static boolean initialized;

    /**
     * @param initInfo unused here; the bundled SDK passes null
     */
    public static void initializeApp(Activity activity, Object initInfo) {
        initialized = true;
    }

    public static void exitApp(Context context) {
        initialized = false;
    }

    public static void pay(Context context, CommonInfo commonInfo, CommonPayInfo[] payInfos, String extra,
                           String reserved, final PayCallBack.IPayCallback callback) {
        final boolean ready = initialized;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    callback.onResult(2, "UNPAID", "未支付");
                } else {
                    callback.onResult(3, "NOT_INITIALIZED", "计费SDK未初始化");
                }
            }
        });
    }
}
