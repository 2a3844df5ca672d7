/*
 * App-side singleton that only forwards init to the SDK's CrashHandler, naming SendService as the
 * log upload service to start after a crash. init must run before a crash for anything to be
 * logged.
 */
package com.brameria.hnrecovery.Exception;

import android.content.Context;

import cn.valrerex.sdk.common.service.SendService;

/**
 * 应用的未捕获异常处理，即SDK的CrashHandler：崩溃堆栈写入日志文件，由SendService上传，再交给系统
 */
public class CrashHandler {

    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        cn.valrerex.sdk.common.log.CrashHandler.getInstance().init(context, SendService.class);
    }
}
