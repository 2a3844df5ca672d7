/*
 * Holds one user id string, null until set.
 */
package com.brameria.hnrecovery.bean.record;

public class RequestPlayHistoryBean {
    private String userid;

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
