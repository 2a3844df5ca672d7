/*
 * Holds one weixin id string, null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestWxBean {
    private String weixinid;

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }
}
