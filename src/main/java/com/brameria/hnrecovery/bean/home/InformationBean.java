/*
 * Models a news list whose entries carry an int id, a title and an image string; getters return
 * the stored references unchanged, and id reads 0 until set.
 */
package com.brameria.hnrecovery.bean.home;

import java.util.List;

public class InformationBean {
    private List<NewslistEntity> newslist;

    public List<NewslistEntity> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<NewslistEntity> newslist) {
        this.newslist = newslist;
    }

    /**
     * One news item, with the same three fields as InformationDetailsBean.NewsEntity.
     */
    public static class NewslistEntity {
        private int id;
        private String title;
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
