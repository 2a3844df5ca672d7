/*
 * Callback interface that receives only a result code and a description.
 */
package cn.valrerex.sdk.account.handler;

/**
 * 绑定手机号回调
 */
public interface BindHandler {

    void onResult(String resultCode, String resultDesc);
}
