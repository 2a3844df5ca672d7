package cn.valrerex.sdk.user.constants;

/**
 * 授权登录失败时 Bundle 中 "code" 的取值
 */
public enum OauthCode {

    /**
     * 换取 Token 失败
     */
    ERR_GET_TOKEN,

    /**
     * 授权页返回失败
     */
    ERR_CLIENT_INFO
}
