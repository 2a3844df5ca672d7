/*
 * Holds one user id string, null until set.
 */
package com.brameria.hnrecovery.bean.home;

public class RequestTjChannelBean {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
