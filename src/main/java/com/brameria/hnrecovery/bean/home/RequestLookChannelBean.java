/*
 * Holds a type and a user id as strings, both null until the caller sets them.
 */
package com.brameria.hnrecovery.bean.home;

public class RequestLookChannelBean {
    private String type;
    private String userid;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
