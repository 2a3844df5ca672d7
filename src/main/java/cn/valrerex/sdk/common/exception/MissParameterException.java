/*
 * Signals a request missing a parameter, passing the fixed code error_miss_parameter and the
 * caller's message to AbstractBaseException.
 */
package cn.valrerex.sdk.common.exception;

/**
 * 请求缺失参数异常
 *
 */
public class MissParameterException extends AbstractBaseException {

	private static final long serialVersionUID = -1678767526182952410L;
	private static String _CODE = "error_miss_parameter";

	public MissParameterException(String message) {
		super(_CODE, message);
	}
	
}
