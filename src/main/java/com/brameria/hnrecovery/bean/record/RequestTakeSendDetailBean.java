/*
 * Holds a uid and an item id, both strings and null until set.
 */
package com.brameria.hnrecovery.bean.record;

public class RequestTakeSendDetailBean {
    private String uid;
    private String id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(String id) {
        this.id = id;
    }
}
