/*
 * Holds the string values of one authorization result. parseAccessToken rebuilds them from a
 * Bundle whose keys match those written by ValreRexUserService.authorizeCallBack, and
 * isSessionValid judges the result by the token alone.
 */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * This class represents an OAuth2 access token. It can be parsed from a
 * {@link Bundle} object.
 *
 */
public class Oauth2AccessToken {
	
	private String userId;
	private String token;
	private String expirein;
	private String usernum;

	/**
	 * 从Bundle中解析 Token
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values){
		Oauth2AccessToken token = new Oauth2AccessToken();
		// A missing key leaves its field null. An error bundle that holds only "code" therefore
		// yields an empty token.
		token.setUserId(values.getString("userId"));
		token.setToken(values.getString("accessToken"));
		token.setExpirein(values.getString("expirein"));
		token.setUsernum(values.getString("usernum"));
		return token;
	}

	/**
	 * Oauth2AccessToken object is valid
	 */
	public boolean isSessionValid() {
		// expirein is not consulted: a null or empty token gives false, and any other string gives
		// true.
		return !TextUtils.isEmpty(token);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpirein() {
		return expirein;
	}
	
	public void setExpirein(String expirein){
		this.expirein = expirein;
	}
	
	public String getUsernum() {
		return usernum;
	}
	
	public void setUsernum(String usernum){
		this.usernum = usernum;
	}
}
