/*
 * Carries the session id and picture bytes from an accepted SMS-code reply; fastjson fills it in
 * SendSmscodeServerHandler or LoginServerHandler.
 */
package cn.valrerex.sdk.user.bean;

/**
 * 
 * @Description 短信验证码信息
 *
 */
public class LoginSession {

	private String loginSessionId;
	private byte[] validateCodePic;

	public String getLoginSessionId() {
		return loginSessionId;
	}

	public void setLoginSessionId(String loginSessionId) {
		this.loginSessionId = loginSessionId;
	}

	public byte[] getValidateCodePic() {
		return validateCodePic;
	}

	public void setValidateCodePic(byte[] validateCodePic) {
		this.validateCodePic = validateCodePic;
	}

}
