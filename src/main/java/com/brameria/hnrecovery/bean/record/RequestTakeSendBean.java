/*
 * Holds a uid string and an int firstResult offset, which is 0 until set.
 */
package com.brameria.hnrecovery.bean.record;

public class RequestTakeSendBean {
    private String uid;
    private int firstResult;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFirstResult(int firstResult) {
        this.firstResult = firstResult;
    }
}
