/*
 * Thin wrapper over Android's Base64 encoder that keeps the padding and omits line breaks.
 */
package cn.valrerex.sdk.common.util;

public class Base64 {

    /**
     * 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
