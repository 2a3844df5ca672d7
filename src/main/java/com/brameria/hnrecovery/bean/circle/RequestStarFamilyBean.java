/*
 * Write-only request values: an int firstResult that stays 0 if unset, and Strings fid and uid
 * that stay null if unset.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestStarFamilyBean {
    private int firstResult;
    private String fid;
    private String uid;

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
