/*
 * Response that carries a UserInfo next to the shared status fields.
 */
package com.brameria.hnrecovery.video.network;

import com.brameria.hnrecovery.bean.UserInfo;

public class BasicInfoModifyResponse extends BaseResponse {
	private static final long serialVersionUID = 2359580024935108088L;
	public UserInfo info;

	@Override
	public String toString() {
		return "LoginResponse [info=" + info + "]";
	}

}
