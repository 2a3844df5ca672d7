/*
 * Holds a user id and a video id, both strings and null until set.
 */
package com.brameria.hnrecovery.bean.video;

public class RequestPostPlayRecordBean {
    private String userid;
    private String videoid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
