/*
 * Response holding only the shared status fields, for calls whose reply has no other data.
 */
package com.brameria.hnrecovery.video.network;

public class SubBaseResponse extends BaseResponse{

	private static final long serialVersionUID = 8212220861311671780L;

	@Override
	public String toString() {
		return "SubBaseResponse []";
	}

}
