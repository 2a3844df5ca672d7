/*
 * Checked exception base that exposes the error code and message as public final fields, so catch
 * blocks read them directly without getters.
 */
package cn.valrerex.sdk.common.exception;

/**
 * SDK 异常基类：code 为错误码，msg 为交给回调的说明
 */
public abstract class AbstractBaseException extends Exception {

    private static final long serialVersionUID = 4021963262432651237L;

    public final String code;

    public final String msg;

    public AbstractBaseException(String code, String message) {
        super(message);
        this.code = code;
        this.msg = message;
    }
}
