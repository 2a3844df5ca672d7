/*
 * Small string and device helpers: a device identifier with an SDK fallback, the version name,
 * character checks, MD5 hashing, comma-list splitting and half-width to full-width conversion.
 */
package com.brameria.hnrecovery.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.MD5;
import cn.valrerex.sdk.common.util.PackageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 设备IMEI，读不到时用SDK生成的设备标识
     */
    public static String getPhoneIMEI(Context context) {
        String imei = null;
        // Reading the device ID throws SecurityException without the phone permission. That case
        // and a null or empty ID both fall back to the SDK's UUID.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtil.e("无法读取IMEI");
        }
        if (TextUtils.isEmpty(imei)) {
            imei = new DeviceUuidFactory(context).getDeviceUuid().toString();
        }
        return imei;
    }

    public static String getVersionName(Context context) {
        return new PackageHelper(context).getVersionName();
    }

    /**
     * 汉字的个数
     */
    public static int countChinese(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Counts characters in the CJK Unified Ideographs range U+4E00 to U+9FA5. Letters and
            // punctuation are not counted, so "ab汉字" gives 2.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                count++;
            }
        }
        return count;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        // Null and empty strings both return false, since + needs at least one digit.
        return str != null && str.matches("[0-9]+");
    }

    public static String md5(String str) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return MD5.getMessageDigest(str.getBytes());
    }

    /**
     * 拆分以逗号分隔的多张图片路径
     */
    public static List<String> subImageString(String str) {
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            for (String s : str.split(",")) {
                // Blank pieces are dropped and the rest are trimmed: " a, ,b" gives [a, b].
                if (!TextUtils.isEmpty(s.trim())) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /**
     * 半角转全角
     */
    public static String toSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ASCII space maps to the ideographic space U+3000, because it does not follow the
            // fixed offset used below.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // Other printable ASCII shifts by 65248 into the full-width block: 'A' (65)
                // becomes 65313, 'Ａ'.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
