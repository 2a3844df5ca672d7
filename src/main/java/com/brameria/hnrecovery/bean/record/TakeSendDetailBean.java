/*
 * Models the detail response for involved items. It is a list whose entries carry the item's ids,
 * type, content, images, the poster's nickname and image, a post time and the poster's uid, the
 * id, title and image of an attached news record, and two nested lists for comments and praises.
 * Comments name the commenting user by id and nickname and add a comment id and a second uid;
 * praises carry the praising user's id and nickname. All values are read back unchanged through
 * plain getters, so nothing is derived or validated here.
 */
package com.brameria.hnrecovery.bean.record;

import java.util.List;

public class TakeSendDetailBean {
    /**
     * The list is returned by reference; null here means it was never set.
     */
    private List<InvolvedByIdListEntity> involvedByIdList;

    public List<InvolvedByIdListEntity> getInvolvedByIdList() {
        return involvedByIdList;
    }

    public void setInvolvedByIdList(List<InvolvedByIdListEntity> involvedByIdList) {
        this.involvedByIdList = involvedByIdList;
    }

    public static class InvolvedByIdListEntity {
        /**
         * cid, id and uid are ints that read 0 when unset; every other field is a string or a list
         * and reads null.
         */
        private int cid;
        private String type;
        private String content;
        private int id;
        private String img;
        private String img2;
        private String nickname;
        private String imgurl;
        private String postTime;
        private int uid;
        /**
         * newsId, newsTitle and newsImg form one attached news record, flattened into the item
         * rather than nested as a NewsEntity.
         */
        private String newsId;
        private String newsTitle;
        private String newsImg;
        /**
         * comment and praises are independent lists; either can be null or empty without affecting
         * the other.
         */
        private List<CommentEntity> comment;
        private List<PraisesEntity> praises;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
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

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getNewsTitle() {
            return newsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            this.newsTitle = newsTitle;
        }

        public String getNewsImg() {
            return newsImg;
        }

        public void setNewsImg(String newsImg) {
            this.newsImg = newsImg;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        public List<PraisesEntity> getPraises() {
            return praises;
        }

        public void setPraises(List<PraisesEntity> praises) {
            this.praises = praises;
        }

        /**
         * Shares the simple name CommentEntity with TakeSendBean's nested class, so code using
         * both must qualify it with its enclosing class to tell them apart.
         */
        public static class CommentEntity {
            private String subuserId;
            private String subnickname;
            /**
             * commentId is a string id for this comment, separate from the item's int id.
             */
            private String commentId;
            private String comment;
            /**
             * uid2 is a string, unlike the enclosing item's int uid, so comparing the two needs a
             * conversion.
             */
            private String uid2;

            public String getSubuserId() {
                return subuserId;
            }

            public void setSubuserId(String subuserId) {
                this.subuserId = subuserId;
            }

            public String getSubnickname() {
                return subnickname;
            }

            public void setSubnickname(String subnickname) {
                this.subnickname = subnickname;
            }

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getUid2() {
                return uid2;
            }

            public void setUid2(String uid2) {
                this.uid2 = uid2;
            }
        }

        /**
         * One praise: the praising user's id and nickname, both strings.
         */
        public static class PraisesEntity {
            private String puserId;
            private String pnickname;

            public String getPuserId() {
                return puserId;
            }

            public void setPuserId(String puserId) {
                this.puserId = puserId;
            }

            public String getPnickname() {
                return pnickname;
            }

            public void setPnickname(String pnickname) {
                this.pnickname = pnickname;
            }
        }
    }
}
