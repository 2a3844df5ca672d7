/*
 * Write-only holder for one String id, with a setter and no getter.
 */
package com.brameria.hnrecovery.bean.circle;

public class RequestDeleteCommentBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
