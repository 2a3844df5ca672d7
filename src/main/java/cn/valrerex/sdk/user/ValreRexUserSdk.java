package cn.valrerex.sdk.user;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.handler.DeviceLoginHandler;
import cn.valrerex.sdk.user.handler.RefreshTokenHandler;
import cn.valrerex.sdk.user.service.ValreRexUserService;

import java.io.UnsupportedEncodingException;

/**
 * Thin facade over ValreRexUserService; each method differs in which exceptions it turns into
 * handler results.
 */
public class ValreRexUserSdk {

    private ValreRexUserService service = new ValreRexUserService();

    public ValreRexUserSdk() {

    }

    /**
     * 设备登录
     *
     * @param context
     * @param handler
     */
    public void loginByDevice(Context context, DeviceLoginHandler handler) {
        try {
            service.loginByDevice(context, handler);
        } catch (UnsupportedEncodingException e) {
            // Only encoding errors are caught; other exceptions propagate to the caller.
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        }
    }

    /**
     * 刷新Token
     *
     * @param context
     * @param userId
     * @param userToken
     * @param handler
     */
    public void refreshToken(Context context, String userId, String userToken, RefreshTokenHandler handler) {
        try {
            service.refreshToken(context, userId, userToken, handler);
        } catch (Exception e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        }
    }

    /**
     * 授权登录
     *
     * @param context
     * @param appKey
     * @param appSecret
     * @param handler
     */
    public void authorize(Context context, String appKey, String appSecret, AuthHandler handler) {
        // No catch: any exception from the service propagates to the caller.
        service.authorize(context, appKey, appSecret, handler);
    }

    /**
     * 授权登录回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Takes the arguments of an activity result and forwards them unchanged to the service.
        service.authorizeCallBack(requestCode, resultCode, data);
    }
}
