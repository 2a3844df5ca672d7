/*
 * Carries a user id and a video id for a request; it offers setters only, with no getters.
 */
package com.brameria.hnrecovery.video.bean;

public class RequestIsCollVideoBean {
    private String userid;
    private String videoid;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
