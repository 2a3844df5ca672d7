/*
 * Launch callback carrying the result code, the description, an instance id and a ClientInfo.
 */
package cn.valrerex.sdk.handler;

import cn.valrerex.sdk.bean.ClientInfo;

/**
 * SDK 启动回调
 */
public interface LaunchHandler {

    void onResult(String resultCode, String resultDesc, String instanceId, ClientInfo clientInfo);
}
