/*
 * Validates a phone number by pattern alone.
 */
package com.brameria.hnrecovery.util;

import android.text.TextUtils;

/**
 * 号码判断
 */
public class NumberUtil {

    /**
     * 是否为手机号：11位，1开头，第二位3-9
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // matches must fit the whole string, so the 12-digit "138123456789" is rejected.
        return mobiles.matches("1[3-9]\\d{9}");
    }
}
