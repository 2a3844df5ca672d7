/*
 * Signals an SDK-internal error, handing the fixed code error_sdk and the caller's message to
 * AbstractBaseException.
 */
package cn.valrerex.sdk.common.exception;

/**
 * SDK 自身异常
 *
 */
public class SdkException extends AbstractBaseException {

	private static final long serialVersionUID = -5469953718018633750L;
	private static String _CODE = "error_sdk";
	
	public SdkException(String message) {
		super(_CODE, message);
	}
}
