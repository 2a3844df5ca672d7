/*
 * Holds the mobile number, password and device IMEI as plain strings; each stays null until its
 * setter runs.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestLoginBean {
    private String mobile;
    private String pwd;
    private String imei;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
