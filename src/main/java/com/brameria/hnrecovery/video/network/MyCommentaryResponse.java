package com.brameria.hnrecovery.video.network;

import com.brameria.hnrecovery.video.bean.MyCommentaryBean;

import java.util.List;

public class MyCommentaryResponse extends BaseResponse {

	private static final long serialVersionUID = 7826676068872759715L;
	/**
	 * Null when the reply had no comments array or an element failed to parse.
	 */
	public List<MyCommentaryBean> myCommentaryBeans;

	@Override
	public String toString() {
		return "MyCommentaryResponse [myCommentaryBeans=" + myCommentaryBeans + "]";
	}

}
