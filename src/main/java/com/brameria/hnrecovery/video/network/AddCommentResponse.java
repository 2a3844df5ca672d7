/*
 * Result of an add-comment call: the shared status fields plus the comment data that
 * AddCommentParser reads back.
 */
package com.brameria.hnrecovery.video.network;

import com.brameria.hnrecovery.video.bean.AddCommentInfo;

public class AddCommentResponse extends BaseResponse{

	private static final long serialVersionUID = -9086733898233814339L;
	public AddCommentInfo addCommentInfo;
	
	@Override
	public String toString() {
		return "AddCommentResponse [addCommentInfo=" + addCommentInfo + "]";
	}
	
}
