/*
 * Holds a type and a uid as strings set by the caller; both stay null until set.
 */
package com.brameria.hnrecovery.bean.forum;

public class RequestMyForumBean {
    private String type;
    private String uid;

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
