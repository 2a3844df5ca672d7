/*
 * Holds two int ids, uid and fid, set by the caller; an id that is never set stays 0, and the
 * class has no getters.
 */
package com.brameria.hnrecovery.bean.forum;

public class RequestAddOrCancelBean {
    private int uid;
    private int fid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }
}
