/*
 * Result of a like-count query: the shared status fields plus the total.
 */
package com.brameria.hnrecovery.video.network;

public class LikesCountResponse extends BaseResponse {

	private static final long serialVersionUID = -2871131894848312121L;
	public int count;

	@Override
	public String toString() {
		return "LikesCountResponse [count=" + count + "]";
	}

}
