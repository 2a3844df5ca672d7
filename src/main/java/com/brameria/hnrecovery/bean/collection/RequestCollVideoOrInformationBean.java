/*
 * Write-only request values for one item: type, userid, title, img, itemid, duration and views.
 * Its item fields match CollVideoBean's entry fields. There is no getter, so the values can be
 * read back only by reflective field access. Unset fields stay null.
 */
package com.brameria.hnrecovery.bean.collection;

public class RequestCollVideoOrInformationBean {
    private String type;
    private String userid;
    private String title;
    private String img;
    private String itemid;
    private String duration;
    private String views;

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
