/*
 * Collects a user's edited profile fields as Strings. The class has setters only, so once set, the
 * values can leave the object only through reflective field access. Any field left unset stays
 * null.
 */
package com.brameria.hnrecovery.bean.basics;

public class RequestAlterBasicsBean {
    private String id;
    private String nickname;
    private String sign;
    private String job;
    private String district;
    private String sex;
    private String certificate;

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
