/*
 * Mutable reply payload with private fields and plain getters and setters. Unlike ReplyBean, it is
 * not Serializable and has no toString or reply id. Every field reads as null until its setter
 * runs.
 */
package com.brameria.hnrecovery.video.bean;

/**
 * The accessors store and return strings exactly as given, with no checks, so an empty or
 * malformed rposttime passes through unchanged.
 */
public class RequestRepBean {
    private String reply;           //回复的信息
    private String rimg;           // 用户的头像
    private String atnickname;  //被@人的昵称
    private String atuserid;   //被@人的id
    private String rnickname;      // 回复用户的昵称
    private String rposttime;      //回复的时间
    /**
     * Links the reply to the comment it answers, while atuserid and atnickname name the user the
     * reply is addressed to.
     */
    private String rcommentid;      // 评论的id

    private String ruserid;        // 回复用户的id

    public String getRuserid() {
        return ruserid;
    }

    public void setRuserid(String ruserid) {
        this.ruserid = ruserid;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getRimg() {
        return rimg;
    }

    public void setRimg(String rimg) {
        this.rimg = rimg;
    }

    public String getAtnickname() {
        return atnickname;
    }

    public void setAtnickname(String atnickname) {
        this.atnickname = atnickname;
    }

    public String getAtuserid() {
        return atuserid;
    }

    public void setAtuserid(String atuserid) {
        this.atuserid = atuserid;
    }

    public String getRnickname() {
        return rnickname;
    }

    public void setRnickname(String rnickname) {
        this.rnickname = rnickname;
    }

    public String getRposttime() {
        return rposttime;
    }

    public void setRposttime(String rposttime) {
        this.rposttime = rposttime;
    }

    public String getRcommentid() {
        return rcommentid;
    }

    public void setRcommentid(String rcommentid) {
        this.rcommentid = rcommentid;
    }
}
