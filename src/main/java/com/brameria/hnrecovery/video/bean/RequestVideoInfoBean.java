/*
 * Carries a video id and a user id for a request, set through setters; no getters are defined.
 */
package com.brameria.hnrecovery.video.bean;

public class RequestVideoInfoBean {
    private String videoid;
    private String userid;

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
