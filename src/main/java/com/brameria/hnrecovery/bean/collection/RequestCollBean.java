/*
 * Write-only pair of String values, type and userid, with setters and no getters.
 */
package com.brameria.hnrecovery.bean.collection;

public class RequestCollBean {
    private String type;
    private String userid;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
