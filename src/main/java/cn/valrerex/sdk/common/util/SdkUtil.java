/*
 * Builds trace ids from random UUIDs with their four hyphens removed.
 */
package cn.valrerex.sdk.common.util;

import java.util.UUID;

public class SdkUtil {

    /**
     * 每个请求一个新的 traceid：32 位十六进制
     */
    public static String generateTraceID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
