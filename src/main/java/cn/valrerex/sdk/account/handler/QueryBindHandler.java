/*
 * Callback interface carrying the code, the description and the bound number of a bind query.
 */
package cn.valrerex.sdk.account.handler;

/**
 * 查询绑定手机号回调，bindNum 为空表示未绑定
 */
public interface QueryBindHandler {

    void onResult(String resultCode, String resultDesc, String bindNum);
}
