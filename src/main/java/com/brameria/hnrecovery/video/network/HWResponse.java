/*
 * Result of a key request: the shared status fields plus the KeyBean built by HWKeyParser, or null
 * when the reply had no data.
 */
package com.brameria.hnrecovery.video.network;

import com.brameria.hnrecovery.video.bean.KeyBean;

public class HWResponse extends BaseResponse {

	private static final long serialVersionUID = 1064739968494267912L;
	public KeyBean bean;

	@Override
	public String toString() {
		return "HWResponse [bean=" + bean + "]";
	}

}
