/*
 * Lists the outcomes the SDK reports for a request, from acceptance and success through
 * authorization, order validation and user errors.
 */
package cn.valrerex.sdk.common.constants;

public enum ResultCode{
     
    /**
     * 请求已经接受
     */
    ACCEPTED,
    
    /**
     * 成功
     */
    SUCCESS,
    
    /**
     * 授权失败
     */
    AUTH_FAILED,
    
    /**
     * 登录成功
     */
    LOGIN_SUCCESS,
    
    /**
     * 需要订购鉴权
     */
    NEED_VALIDATE_ORDER,
    
    /**
     * 错误未知
     */
    ERR_UNKNOWN,
    
    /**
     * 用户不合法
     */
    ERR_USER_NOT_VALID
}
