/*
 * Holder for a pass id and access token, filled by fastjson from the "miguLoginInfo" object of an
 * ACCEPTED reply in LoginServerHandler.
 */
package cn.valrerex.sdk.user.bean;

/***
 * 
 * @Description 咪咕Token信息
 *
 */
public class MiguLoginInfo {

	private String miguPassId;

	private String miguAccessToken;

	public String getMiguPassId() {
		return miguPassId;
	}

	public void setMiguPassId(String miguPassId) {
		this.miguPassId = miguPassId;
	}

	public String getMiguAccessToken() {
		return miguAccessToken;
	}

	public void setMiguAccessToken(String miguAccessToken) {
		this.miguAccessToken = miguAccessToken;
	}

}
