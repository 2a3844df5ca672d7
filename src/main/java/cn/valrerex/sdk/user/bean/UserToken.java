/*
 * Mutable token bean. expiredOn stays a String, so comparing it with a time first needs
 * DateUtil.parse, which throws ParseException for text that does not match PATTERN.
 */
package cn.valrerex.sdk.user.bean;

/**
 * 用户 Token 信息，解析自登录和刷新 Token 返回的 "userToken"
 */
public class UserToken {

    private String token;

    /**
     * 过期时间，DateUtil.parse 读取的格式
     */
    private String expiredOn;

    private String loginType;

    /**
     * Nested profile, which is null until setUserProfile is called.
     */
    private UserProfile userProfile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpiredOn() {
        return expiredOn;
    }

    public void setExpiredOn(String expiredOn) {
        this.expiredOn = expiredOn;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
