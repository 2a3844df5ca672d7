/*
 * Holds one record with ints _id and manage plus Strings time, userId, username, nickname,
 * manageContent and reason. Each field has a plain getter and setter.
 */
package com.brameria.hnrecovery.bean.contact;

public class InviteFriendsBean {
    /**
     * _id keeps its leading underscore, which gives the accessors get_id and set_id; an unset
     * value reads as 0.
     */
    private int _id;
    private String time;
    private String userId;
    private String username;
    private String nickname;
    /**
     * manage is an int with no allowed values checked here. manageContent is a separate String and
     * is not derived from it, so the two are set independently.
     */
    private int manage;
    private String manageContent;
    private String reason;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
