/*
 * Pairs an int uid with a list of circle entries, each carrying only a circle id string; both
 * levels have setters only, so the caller builds the list fully before handing it in.
 */
package com.brameria.hnrecovery.bean.forum;

import java.util.List;

public class RequestSaveForumBean {
    private int uid;
    private List<MyEditForum> circleList;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCircleList(List<MyEditForum> circleList) {
        this.circleList = circleList;
    }

    public static class MyEditForum {
        private String circleid;

        public void setCircleid(String circleid) {
            this.circleid = circleid;
        }
    }
}
