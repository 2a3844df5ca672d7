/*
 * Contract for turning a raw reply string into a typed response, sharing the status key names.
 */
package com.brameria.hnrecovery.video.network;

public abstract class BaseParser<T extends BaseResponse> {
	
	public static final String ERROR_CODE = "errCode";
	public static final String MSG = "msg";
	
	public abstract T parse(String result);
}
