/*
 * Holds one ValreRexSdkService, created with each ValreRexSdk instance, and passes the context and
 * result handler of every launch call straight to it.
 */
package cn.valrerex.sdk;

import android.content.Context;

import cn.valrerex.sdk.handler.LaunchHandler;
import cn.valrerex.sdk.service.ValreRexSdkService;

/**
 * SDK 启动入口
 */
public class ValreRexSdk {

    private ValreRexSdkService service = new ValreRexSdkService();

    /**
     * 向服务端登记本 SDK 实例，结果由 handler 返回
     */
    public void launch(Context context, LaunchHandler handler) {
        service.launch(context, handler);
    }
}
