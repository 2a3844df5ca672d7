/*
 * Shows a short toast with the given text, using the application context from HNApplication.
 */
package com.brameria.hnrecovery.util;

import android.widget.Toast;

import com.brameria.hnrecovery.application.HNApplication;

public class ToastUtil {
    /**
     * 显示吐丝
     *
     * @param text
     */
    public static void show(String text) {
        Toast.makeText(HNApplication.app, text, Toast.LENGTH_SHORT).show();
    }
}
