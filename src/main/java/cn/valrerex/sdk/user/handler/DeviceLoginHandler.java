/*
 * Device login callback returning the result and a UserToken.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.UserToken;

/**
 * 设备登录回调
 */
public interface DeviceLoginHandler {

    void onResult(String resultCode, String resultDesc, UserToken userToken);
}
