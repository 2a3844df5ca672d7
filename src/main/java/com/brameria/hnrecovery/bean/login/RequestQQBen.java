/*
 * Holds one QQ id string, null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestQQBen {
    private String qqid;

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }
}
