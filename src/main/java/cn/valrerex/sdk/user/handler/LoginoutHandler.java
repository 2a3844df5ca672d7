/*
 * Logout callback carrying only a result code and a description.
 */
package cn.valrerex.sdk.user.handler;

/**
 * 登出回调
 */
public interface LoginoutHandler {

    void onResult(String resultCode, String resultDesc);
}
