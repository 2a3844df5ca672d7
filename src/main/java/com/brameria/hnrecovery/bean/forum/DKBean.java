/*
 * Wraps a doctorList of entries. Each entry holds int id, type and count, String imgurl and
 * nickname, and a nested UserCircleEntity that carries only a circlename. Reading a circle name
 * takes two steps, entry.getUserCircle().getCirclename(). The first step returns null if no
 * UserCircleEntity was set.
 */
package com.brameria.hnrecovery.bean.forum;

import java.util.List;

public class DKBean {
    private List<DoctorListEntity> doctorList;

    public List<DoctorListEntity> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<DoctorListEntity> doctorList) {
        this.doctorList = doctorList;
    }

    public static class DoctorListEntity {
        /**
         * id, type and count are int primitives, so unset values read as 0 rather than null.
         */
        private int id;
        private int type;
        private String imgurl;
        private int count;
        private String nickname;
        private UserCircleEntity userCircle;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public UserCircleEntity getUserCircle() {
            return userCircle;
        }

        public void setUserCircle(UserCircleEntity userCircle) {
            this.userCircle = userCircle;
        }

        /**
         * Holds only circlename; unlike AllForumData.CircleEntity, it has no id.
         */
        public static class UserCircleEntity {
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
