/*
 * Write-only holder for one String id; it has a setter and no getter.
 */
package com.brameria.hnrecovery.bean.basics;

public class RequestAlterHeadBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
