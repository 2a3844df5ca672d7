/*
 * Write-only request values uid, cid and content, all Strings with setters and no getters. Unset
 * ones stay null.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestSendDynamicBean {
    private String uid;
    private String cid;
    private String content;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
