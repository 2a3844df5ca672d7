/*
 * SMS code callback returning the result and a LoginSession object.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.LoginSession;

/**
 * 发送短信验证码回调
 */
public interface SendSmscodeHandler {

    void onResult(String resultCode, String resultDesc, LoginSession loginSession);
}
