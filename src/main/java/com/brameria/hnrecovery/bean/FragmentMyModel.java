/*
 * Holds a type string with a getter and setter, and a content string that is only read here.
 */
package com.brameria.hnrecovery.bean;

public class FragmentMyModel {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }
}
