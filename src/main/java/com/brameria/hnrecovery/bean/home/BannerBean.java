/*
 * Models a carousel list whose entries each carry an int type, an image string, a channel id
 * string and an int news id. The list getter returns the stored list itself, so changes made
 * through it change the bean.
 */
package com.brameria.hnrecovery.bean.home;

import java.util.List;

public class BannerBean {
    private List<ChannellistEntity> carousellist;

    public List<ChannellistEntity> getCarousellist() {
        return carousellist;
    }

    public void setCarousellist(List<ChannellistEntity> carousellist) {
        this.carousellist = carousellist;
    }

    public static class ChannellistEntity {
        /**
         * type and newsid are ints that read 0 until set, so a 0 cannot be told apart from a value
         * that was never set.
         */
        private int type;
        private String img;
        private String channelid;
        private int newsid;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getChannelid() {
            return channelid;
        }

        public void setChannelid(String channelid) {
            this.channelid = channelid;
        }

        public int getNewsid() {
            return newsid;
        }

        public void setNewsid(int newsid) {
            this.newsid = newsid;
        }
    }
}
