/*
 * Mutable bean holding only a user id; UserToken nests it.
 */
package cn.valrerex.sdk.user.bean;

/**
 * 用户资料
 */
public class UserProfile {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
