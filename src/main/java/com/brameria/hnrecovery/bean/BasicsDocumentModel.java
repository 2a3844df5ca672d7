/*
 * Plain holder of a state number, a type and a content string, read and written only through its
 * getters and setters, with no checks or defaults beyond Java's zero and null.
 */
package com.brameria.hnrecovery.bean;

public class BasicsDocumentModel {
    private int state;
    private String type;
    private String content;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
