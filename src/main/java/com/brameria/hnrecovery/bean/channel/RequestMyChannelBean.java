/*
 * Write-only holder for a single String userid with no getter.
 */
package com.brameria.hnrecovery.bean.channel;

public class RequestMyChannelBean {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
