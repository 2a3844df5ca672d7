/*
 * Stores and reads string values under a single fixed SharedPreferences file. Invalid arguments
 * are rejected before any access: a null context or empty key makes write do nothing and read
 * return null.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferUtil {

    private static final String PREFERENCES_NAME = "cn_valrerex_sdk_android";

    public static void write(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // commit() writes to disk synchronously before returning, so the value survives even if
        // the process ends right after.
        editor.putString(key, value);
        editor.commit();
    }

    public static String read(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // A missing key gives "", which differs from the null returned for invalid arguments.
        return pref.getString(key, "");
    }

}
