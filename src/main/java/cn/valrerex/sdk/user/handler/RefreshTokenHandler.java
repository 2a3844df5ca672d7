/*
 * Token refresh callback returning the result and a new UserToken.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.UserToken;

/**
 * 刷新Token回调
 */
public interface RefreshTokenHandler {

    void onResult(String resultCode, String resultDesc, UserToken userToken);
}
