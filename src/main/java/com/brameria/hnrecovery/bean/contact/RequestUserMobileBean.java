/*
 * Write-only holder for one String mobile, with a setter and no getter.
 */
package com.brameria.hnrecovery.bean.contact;

public class RequestUserMobileBean {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
