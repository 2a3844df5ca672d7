/*
 * Write-only holder for one String uid, with a setter and no getter.
 */
package com.brameria.hnrecovery.bean.basics;

public class RequestMyCommentBean {
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
