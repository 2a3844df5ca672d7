/*
 * Collects four build properties of the device into a new mutable map with upper-case keys,
 * storing SDK_INT as its decimal string.
 */
package cn.valrerex.sdk.common.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class DeviceHelper {

    /**
     * 启动请求上送的设备信息
     */
    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("MANUFACTURER", Build.MANUFACTURER);
        info.put("BRAND", Build.BRAND);
        info.put("PRODUCT", Build.PRODUCT);
        info.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }
}
