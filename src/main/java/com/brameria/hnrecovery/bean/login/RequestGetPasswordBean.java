/*
 * Holds a mobile number and a new password as plain strings, both null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestGetPasswordBean {
    private String mobile;
    private String newPwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
