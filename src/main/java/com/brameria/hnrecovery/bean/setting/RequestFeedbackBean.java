/*
 * Holds a contract string and a comment string, both null until set.
 */
package com.brameria.hnrecovery.bean.setting;

public class RequestFeedbackBean {
    private String contract;
    private String comment;

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
