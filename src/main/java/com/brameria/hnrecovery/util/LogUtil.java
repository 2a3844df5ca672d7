/*
 * Logs errors under one fixed tag, printing a null message as "null".
 */
package com.brameria.hnrecovery.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "hnrecovery";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
