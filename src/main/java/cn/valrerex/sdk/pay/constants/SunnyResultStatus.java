/*
 * Static lookup from Sunny payment status numbers, keyed as decimal strings, to descriptions; for
 * example, status 2 is looked up with the key "2".
 */
package cn.valrerex.sdk.pay.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 咪咕计费 SDK 支付回调的 status 及其含义，键为 String.valueOf(status)
 */
public class SunnyResultStatus {

    public static final Map<String, String> resultMap = new HashMap<String, String>();

    static {
        resultMap.put("1", "支付成功");
        resultMap.put("2", "支付失败");
        resultMap.put("3", "计费SDK未初始化");
    }
}
