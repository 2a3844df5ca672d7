/*
 * Models a circle feed made of two independent parts: resultdata and famousDoctor. resultdata
 * holds an attention count, a circle id and a list of dynamic entries. famousDoctor holds one
 * profile with its own attention count. Each dynamic entry nests two more lists, comment and
 * praises, so the data forms a tree four levels deep from this bean to a single comment or praise.
 * All nested classes are static, so each level can be built on its own and attached with its
 * setter. Nothing links the levels beyond the references stored in these fields.
 */
package com.brameria.hnrecovery.bean.circle;

import java.util.List;

public class FriendsCircleBean {
    /**
     * Null until set; readers must check it before reaching the dynamic list.
     */
    private ResultdataEntity resultdata;
    /**
     * Independent of resultdata: either may be set without the other, and neither getter creates a
     * default.
     */
    private FamousDoctorEntity famousDoctor;

    public ResultdataEntity getResultdata() {
        return resultdata;
    }

    public void setResultdata(ResultdataEntity resultdata) {
        this.resultdata = resultdata;
    }

    public FamousDoctorEntity getFamousDoctor() {
        return famousDoctor;
    }

    public void setFamousDoctor(FamousDoctorEntity famousDoctor) {
        this.famousDoctor = famousDoctor;
    }

    public static class ResultdataEntity {
        /**
         * A primitive int, so an absent count reads as 0 and cannot be told apart from a real
         * zero.
         */
        private int attentionCount;
        private String circleId;
        /**
         * May be null or empty, and the bean treats both the same way. Callers that iterate it
         * must handle null.
         */
        private List<DynamicListEntity> dynamicList;

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public List<DynamicListEntity> getDynamicList() {
            return dynamicList;
        }

        public void setDynamicList(List<DynamicListEntity> dynamicList) {
            this.dynamicList = dynamicList;
        }

        /**
         * One entry in the feed. Its id, uid and cid are ints, while newsId and the nested
         * commentId and uid are Strings, so the same kind of identifier can appear in two forms
         * depending on where it sits.
         */
        public static class DynamicListEntity {
            private int id;
            private int uid;
            /**
             * cid has a setter but no getter. Once set, it can only be read by reflective field
             * access, unlike id and uid beside it.
             */
            private int cid;
            /**
             * type is a String here, whereas UserDataBean and DKBean hold type as an int. No
             * allowed values are checked.
             */
            private String type;
            private String content;
            /**
             * img and img2 are two separate image slots; each is set on its own and may be null.
             */
            private String img;
            private String img2;
            private String nickname;
            private String imgurl;
            /**
             * postTime is stored as raw text; no parsing or format check happens here.
             */
            private String postTime;
            /**
             * newsId, newsTitle and newsImg are separate fields with no shared check, so any
             * subset of them may be set.
             */
            private String newsId;
            private String newsTitle;
            private String newsImg;
            /**
             * Named comment in the singular but holds a list of CommentEntity; null until
             * setComment is called.
             */
            private List<CommentEntity> comment;
            /**
             * A list of PraisesEntity. No count field is tied to it, so the number of praises must
             * be read from the list's size.
             */
            private List<PraisesEntity> praises;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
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
             * Every field is a String, including uid, which is an int in the enclosing
             * DynamicListEntity. Matching the two needs a conversion, for example
             * Integer.toString(7) to compare with "7".
             */
            public static class CommentEntity {
                private String commentId;
                private String subuserId;
                private String subnickname;
                private String comment;
                /**
                 * uid2 sits beside uid as a second String id; the two are set independently and
                 * either may be null.
                 */
                private String uid2;
                private String uid;

                public String getCommentId() {
                    return commentId;
                }

                public void setCommentId(String commentId) {
                    this.commentId = commentId;
                }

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

                public String getUid() {
                    return uid;
                }

                public void setUid(String uid) {
                    this.uid = uid;
                }
            }

            /**
             * Holds one praise as a String puserId and pnickname pair, both null until set.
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

    /**
     * A separate profile block. Its attentionCount is an int like ResultdataEntity's, so an unset
     * count reads as 0.
     */
    public static class FamousDoctorEntity {
        private String imgurl;
        private int attentionCount;
        private String nickname;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
