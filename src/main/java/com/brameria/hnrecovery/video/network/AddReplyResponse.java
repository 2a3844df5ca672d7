/*
 * Result of an add-reply call: the shared status fields plus the AddReplyInfo filled by
 * AddReplyParser.
 */
package com.brameria.hnrecovery.video.network;

import com.brameria.hnrecovery.video.bean.AddReplyInfo;

public class AddReplyResponse extends BaseResponse {

	private static final long serialVersionUID = -1241016908820893109L;
	public AddReplyInfo addReplyInfo;

	@Override
	public String toString() {
		return "AddReplyResponse [addReplyInfo=" + addReplyInfo + "]";
	}

}
