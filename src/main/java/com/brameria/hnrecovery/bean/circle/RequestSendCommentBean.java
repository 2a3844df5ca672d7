/*
 * Write-only request values uid, cid, content and uid2, all Strings set through setters with no
 * getters. Any left unset stays null.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestSendCommentBean {
    private String uid;
    private String cid;
    private String content;
    private String uid2;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }
}
