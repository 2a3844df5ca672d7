/*
 * Write-only pair of String values, userid and itemid, with setters and no getters.
 */
package com.brameria.hnrecovery.bean.collection;

public class RequestDeleteCollBean {
    private String userid;
    private String itemid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
