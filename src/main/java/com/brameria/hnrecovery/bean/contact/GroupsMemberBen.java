/*
 * Holds one member's userId, imageUrl and nickname as Strings. These are the same three fields
 * GroupPeopleBean has, but this class lacks Serializable, userName and imageRes.
 */
package com.brameria.hnrecovery.bean.contact;

public class GroupsMemberBen {
    private String userId;
    private String imageUrl;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
