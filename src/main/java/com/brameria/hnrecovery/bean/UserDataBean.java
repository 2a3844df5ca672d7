/*
 * Holds one user record as a nested UserEntity inside a wrapper. The wrapper only stores and
 * returns the reference it was given. Reading getUser before setUser, or after setUser(null),
 * gives null.
 */
package com.brameria.hnrecovery.bean;

public class UserDataBean {
    private UserEntity user;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * Static nested class, so it can be created without an outer UserDataBean. Every field is a
     * plain property whose getter and setter store and return the value unchanged.
     */
    public static class UserEntity {
        /**
         * id and type are int primitives, so an unset value reads as 0 rather than null. The
         * String fields read as null until set.
         */
        private int id;
        private String mobile;
        private String nickname;
        private String imgurl;
        private String sex;
        private String district;
        private int type;
        private String job;
        private String sign;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
