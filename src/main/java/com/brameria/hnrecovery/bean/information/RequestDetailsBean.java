/*
 * Holds one int id, 0 until set, with no getter.
 */
package com.brameria.hnrecovery.bean.information;

public class RequestDetailsBean {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
