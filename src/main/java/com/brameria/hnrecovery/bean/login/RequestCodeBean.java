/*
 * Holds a type and a mobile number as strings, both null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestCodeBean {
    private String type;
    private String mobile;

    public void setType(String type) {
        this.type = type;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
