/*
 * Wraps one UserEntity holding only imgurl and nickname Strings. The wrapper returns the same
 * reference it stored, or null if it was never set.
 */
package com.brameria.hnrecovery.bean.contact;

public class FriendsDetailsBean {
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * A separate type from UserDataBean.UserEntity despite the same name; it has just two fields.
     */
    public static class UserEntity {
        private String imgurl;
        private String nickname;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
