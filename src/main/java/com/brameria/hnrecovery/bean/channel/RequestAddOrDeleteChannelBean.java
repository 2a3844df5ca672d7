/*
 * Write-only pair of String values, userid and channelid, set through setters with no getters.
 */
package com.brameria.hnrecovery.bean.channel;

public class RequestAddOrDeleteChannelBean {
    private String userid;
    private String channelid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }
}
