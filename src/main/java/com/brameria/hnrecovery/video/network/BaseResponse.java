/*
 * Status fields common to every response type.
 */
package com.brameria.hnrecovery.video.network;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {
	private static final long serialVersionUID = 5375804597574885028L;
	/**
	 * Stays -10000 when parsing fails before errCode is assigned; a missing key gives 0 instead.
	 */
	public int errCode = -10000;
	public String msg;
}
