/*
 * Wraps a list named circle whose entries each hold a String id and circlename. The list is stored
 * and returned by reference and is null until set.
 */
package com.brameria.hnrecovery.bean.forum;

import java.util.List;

public class AllForumData {
    private List<CircleEntity> circle;

    public List<CircleEntity> getCircle() {
        return circle;
    }

    public void setCircle(List<CircleEntity> circle) {
        this.circle = circle;
    }

    public static class CircleEntity {
        private String id;
        private String circlename;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCirclename() {
            return circlename;
        }

        public void setCirclename(String circlename) {
            this.circlename = circlename;
        }
    }
}
