/*
 * Wraps one news record with an int id, a title and an image; it has the same item shape as
 * InformationBean's news list, so the same three values are read the same way from either
 * response.
 */
package com.brameria.hnrecovery.bean.information;

public class InformationDetailsBean {
    private NewsEntity news;

    public NewsEntity getNews() {
        return news;
    }

    public void setNews(NewsEntity news) {
        this.news = news;
    }

    public static class NewsEntity {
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
