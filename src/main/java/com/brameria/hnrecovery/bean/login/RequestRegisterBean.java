/*
 * Holds registration input: mobile, captcha and password, plus QQ, Sina and WeChat ids. Unset
 * fields stay null, so a caller that fills only one third-party id leaves the other two null, and
 * the class checks none of them.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestRegisterBean {
    private String mobile;
    private String captcha;
    private String pwd;
    private String qqid;
    private String sinaid;
    private String weixinid;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }
}
