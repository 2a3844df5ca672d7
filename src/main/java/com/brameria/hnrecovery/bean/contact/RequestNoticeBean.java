/*
 * Write-only pair of String values, groupid and notice, with setters and no getters.
 */
package com.brameria.hnrecovery.bean.contact;

public class RequestNoticeBean {
    private String groupid;
    private String notice;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
