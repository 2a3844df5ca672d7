/*
 * Write-only holder for one String zid, with no getter to read it back.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestDeleteDynamicBean {
    private String zid;

    public void setZid(String zid) {
        this.zid = zid;
    }
}
