/*
 * Answers connectivity questions from the type string the SDK's NetUtil reports.
 */
package com.brameria.hnrecovery.util;

import android.content.Context;

import cn.valrerex.sdk.common.util.NetUtil;

/**
 * 网络状态判断，取自SDK的网络类型
 */
public class NetUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isConnected(Context context) {
        // Any type other than "NO", including null, counts as connected.
        return !"NO".equals(NetUtil.getNetType(context));
    }

    /**
     * 是否为WIFI网络
     */
    public static boolean isWifi(Context context) {
        return "WIFI".equals(NetUtil.getNetType(context));
    }
}
