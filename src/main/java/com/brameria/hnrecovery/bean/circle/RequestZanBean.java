/*
 * Write-only pair of String values, uid and cid, with setters and no getters.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestZanBean {
    private String uid;
    private String cid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
