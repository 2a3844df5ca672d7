/*
 * Carries one message record as plain fields with getters and setters: a type, time, user id and
 * name, record id, title, a manage value with its text, message body, news id and an opt value. It
 * is Serializable, and every field is a primitive or a String, so the whole record goes through
 * Java serialization.
 */
package com.brameria.hnrecovery.bean;

import java.io.Serializable;

public class MessageModel implements Serializable {
    /**
     * Fixed so instances serialized before a change to the class can still be read; altering it
     * makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1034311467641083162L;

    private int type;
    private String time;
    private String userId;
    private String userName;
    private int _id;
    private String title;
    private int manage;
    private String manageContent;
    private String message;
    private String newsId;
    private int opt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The accessor names follow the field name, underscore included.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public String getManageContent() {
        return manageContent;
    }

    public void setManageContent(String manageContent) {
        this.manageContent = manageContent;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }
}
