/*
 * Validates text input: isFilled returns true only for a non-empty string with no space character,
 * and shows msg as a toast on failure unless msg is null.
 */
package com.brameria.hnrecovery.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.brameria.hnrecovery.application.HNApplication;

/**
 * 字符串判断
 */
public class TextUtil {
    //判断字符是否为空
    public static boolean isFilled(String content, String msg) {
        if (content == null || TextUtils.isEmpty(content)) {
            if (msg != null) {
                showToast(msg);
            }
            return false;
        } else {
            return isSpace(content, msg);
        }
    }

    //检测是否有空格
    private static boolean isSpace(String content, String msg) {
        // Counts spaces by removing them and comparing lengths: "a b" has length 3 and "ab" length
        // 2, so it fails. Tabs are not counted.
        String newStr = content.replace(" ", "");
        if ((content.length() - newStr.length()) > 0) {
            if (msg != null) {
                showToast(msg);
            }
            return false;
        } else {
            return true;
        }

    }

    //显示提示语
    private static void showToast(String msg) {
        Toast.makeText(HNApplication.app, msg, Toast.LENGTH_SHORT).show();
    }
}
