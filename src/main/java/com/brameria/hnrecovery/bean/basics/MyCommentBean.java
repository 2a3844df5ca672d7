/*
 * Carries a list of comment entries. Each entry holds an image, a nickname, the comment text, a
 * channel title, a post time and a videoid, all as Strings. getComments returns the stored list
 * itself, so changes made through it show in the bean. The list is null until setComments is
 * called.
 */
package com.brameria.hnrecovery.bean.basics;

import java.util.List;

public class MyCommentBean {
    private List<CommentsEntity> comments;

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }

    public static class CommentsEntity {
        private String img;
        private String nickname;
        private String comment;
        private String channelTitle;
        /**
         * posttime is kept as unparsed text; no date format is checked here.
         */
        private String posttime;
        private String videoid;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public void setChannelTitle(String channelTitle) {
            this.channelTitle = channelTitle;
        }

        public String getPosttime() {
            return posttime;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }
    }
}
