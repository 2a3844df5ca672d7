/*
 * Holds a mobile number and a captcha string, both null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestYanzCodeBean {
    private String mobile;
    private String captcha;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
