/*
 * Authorization callback that delivers its results in a Bundle instead of typed fields.
 */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;

/**
 * 授权登录回调，Bundle 由 Oauth2AccessToken.parseAccessToken 解析
 */
public interface AuthHandler {

    void onComplete(Bundle values);
}
