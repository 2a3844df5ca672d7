/*
 * Holder for client info returned at launch; sdkInfo maps string keys to plain Objects, so readers
 * must cast each value.
 */
package cn.valrerex.sdk.bean;

import java.util.Map;

/**
 * 启动时服务端返回的接入方信息
 */
public class ClientInfo {

    /**
     * SDK 配置，如 channelId
     */
    private Map<String, Object> sdkInfo;

    public Map<String, Object> getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(Map<String, Object> sdkInfo) {
        this.sdkInfo = sdkInfo;
    }
}
