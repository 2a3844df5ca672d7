package cn.valrerex.sdk.common.constants;

/**
 * SDK 自身的错误码，与服务端的 ResultCode 一样以 name() 交给回调
 */
public enum ErrCode {

    /**
     * 参数缺失或错误
     */
    ERR_NOT_VALID_PARAMETERS,

    /**
     * SDK 内部错误
     */
    ERR_SDK,

    /**
     * 网络请求失败
     */
    ERR_HTTP,

    /**
     * 错误未知
     */
    ERR_UNKNOWN
}
