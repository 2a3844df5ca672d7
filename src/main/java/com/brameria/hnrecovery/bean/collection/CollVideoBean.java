/*
 * Wraps a list of favorite entries, each with an itemid, title, img, duration and views. The list
 * is stored and returned by reference and is null until set.
 */
package com.brameria.hnrecovery.bean.collection;

import java.util.List;

public class CollVideoBean {
    private List<FavoriteslistEntity> favoriteslist;

    public List<FavoriteslistEntity> getFavoriteslist() {
        return favoriteslist;
    }

    public void setFavoriteslist(List<FavoriteslistEntity> favoriteslist) {
        this.favoriteslist = favoriteslist;
    }

    /**
     * Static nested entry with plain getters and setters; no field is checked or defaulted.
     */
    public static class FavoriteslistEntity {
        private String itemid;
        private String title;
        private String img;
        /**
         * duration and views are Strings, not numbers. Sorting or summing them needs parsing
         * first, for example "120" to 120.
         */
        private String duration;
        private String views;

        public String getItemid() {
            return itemid;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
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

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }
    }
}
