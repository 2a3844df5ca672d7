/*
 * Single-method callback interface that turns the given string into its RSA-encrypted form.
 */
package cn.valrerex.sdk.common.handler;

/**
 * 加密回调：由接入方提供 RSA 加密，SDK 用它给请求签名
 */
public interface EncryptHandler {

    String encryptByRSA(String chars);
}
