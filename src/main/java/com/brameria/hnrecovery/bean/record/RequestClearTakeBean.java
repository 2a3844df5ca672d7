/*
 * Holds one uid string, null until set.
 */
package com.brameria.hnrecovery.bean.record;

public class RequestClearTakeBean {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
