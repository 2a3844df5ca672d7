/*
 * Write-only pair of String values, groupid and groupname, with setters and no getters; unset ones
 * stay null.
 */
package com.brameria.hnrecovery.bean.contact;

public class RequestGroupDetailsBean {
    private String groupid;
    private String groupname;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
