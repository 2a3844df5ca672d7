/*
 * Signals a wrong parameter, handing the fixed code error_wrong_para and the caller's message to
 * AbstractBaseException.
 */
package cn.valrerex.sdk.common.exception;

/**
 * 错误参数异常
 *
 */
public class ParaWrongException extends AbstractBaseException {
	
	private static final long serialVersionUID = -5309278628003288200L;
	private static String _CODE = "error_wrong_para";

	public ParaWrongException(String message) {
		super(_CODE, message);
	}
}
