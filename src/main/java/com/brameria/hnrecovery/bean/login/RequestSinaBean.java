/*
 * Holds one Sina id string, null until set.
 */
package com.brameria.hnrecovery.bean.login;

public class RequestSinaBean {
    private String sinaid;

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }
}
