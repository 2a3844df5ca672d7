/*
 * Write-only request values: an int firstResult and Strings cid and uid. firstResult is a
 * primitive, so if never set it stays 0.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestFriendsCircleBean {
    private int firstResult;
    private String cid;
    private String uid;

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
