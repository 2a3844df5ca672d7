/*
 * Login callback that passes MiguLoginInfo, UserToken and LoginSession in one call, together with
 * the result code and description.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.LoginSession;
import cn.valrerex.sdk.user.bean.MiguLoginInfo;
import cn.valrerex.sdk.user.bean.UserToken;

/**
 * Cmwap 及短信验证码登录回调
 */
public interface UserLoginHandler {

    void onResult(String resultCode, String resultDesc, MiguLoginInfo miguLoginInfo, UserToken userToken,
                  LoginSession loginSession);
}
