/*
 * Models a response holding a list of circles, each with a circle id and a nested pre-circle
 * record that carries the name. Reading a name goes getMyCircleList, then getPreCircle, then
 * getCirclename, and each step can yield null if that field was never set.
 */
package com.brameria.hnrecovery.bean.forum;

import java.util.List;

public class MyLookForumBean {
    private List<MyCircleListEntity> myCircleList;

    public List<MyCircleListEntity> getMyCircleList() {
        return myCircleList;
    }

    public void setMyCircleList(List<MyCircleListEntity> myCircleList) {
        this.myCircleList = myCircleList;
    }

    public static class MyCircleListEntity {
        private String circleid;
        private PreCircleEntity preCircle;

        public String getCircleid() {
            return circleid;
        }

        public void setCircleid(String circleid) {
            this.circleid = circleid;
        }

        public PreCircleEntity getPreCircle() {
            return preCircle;
        }

        public void setPreCircle(PreCircleEntity preCircle) {
            this.preCircle = preCircle;
        }

        public static class PreCircleEntity {
            private String circlename;

            public String getCirclename() {
                return circlename;
            }

            public void setCirclename(String circlename) {
                this.circlename = circlename;
            }
        }
    }
}
