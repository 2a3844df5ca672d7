/*
 * Models a list of involved items, each carrying ids, a type, content, the poster's nickname and
 * image, a post time and a nested list of comments. Each comment pairs a sub-user id with its
 * text. TakeSendDetailBean holds a richer form of the same item shape, adding an image, a uid,
 * news and praise fields.
 */
package com.brameria.hnrecovery.bean.record;

import java.util.List;

public class TakeSendBean {
    private List<InvolvedListEntity> involvedList;

    public List<InvolvedListEntity> getInvolvedList() {
        return involvedList;
    }

    public void setInvolvedList(List<InvolvedListEntity> involvedList) {
        this.involvedList = involvedList;
    }

    public static class InvolvedListEntity {
        /**
         * id and cid are ints that read 0 when never set.
         */
        private int id;
        private int cid;
        private String type;
        /**
         * Only img2 exists here; TakeSendDetailBean has both img and img2.
         */
        private String img2;
        private String content;
        private String nickname;
        private String imgurl;
        private String postTime;
        /**
         * The comment list is null when never set, so code that loops over it needs a null check.
         */
        private List<CommentEntity> comment;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        /**
         * Holds only the sub-user id and comment text; the detail form adds a nickname, a comment
         * id and uid2.
         */
        public static class CommentEntity {
            private String subuserId;
            private String comment;

            public String getSubuserId() {
                return subuserId;
            }

            public void setSubuserId(String subuserId) {
                this.subuserId = subuserId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
